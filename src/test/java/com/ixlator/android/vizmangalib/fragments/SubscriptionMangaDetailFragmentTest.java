/*
 * Opens SubscriptionMangaDetailActivity for a subscription issue id under Robolectric and checks
 * the root view of its SubscriptionMangaDetailFragment; before each test the ApiServer is started
 * and CatalogueSync.syncCatalogue runs. show() builds the activity with a MANGA_ID extra, idles
 * the main looper once and returns the fragment's rootView, and text() reads a TextView under it.
 * The tests cover an issue whose purchase isn't completed, a free issue downloaded from its page
 * into the provider and its download directory, and a destroyed page that ignores progress
 * broadcasts.
 */
package com.ixlator.android.vizmangalib.fragments;

import com.ixlator.android.vizmangalib.serieslist.CatalogueSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import apiserver.ApiServer;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.SubscriptionMangaDetailActivity;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.services.DeleteManga;
import com.ixlator.android.vizmangalib.services.RefreshIxlaTorMetadata;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.ProgressHolder;

/** A subscription issue's detail in SubscriptionMangaDetailActivity, over the replacement's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionMangaDetailFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        CatalogueSync.syncCatalogue(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * The extra is put as a long: an int argument such as 9001 is widened by the parameter type.
     */
    private View show(long issueId) {
        Intent intent = new Intent(context, SubscriptionMangaDetailActivity.class).putExtra("MANGA_ID", issueId);
        SubscriptionMangaDetailActivity activity = Robolectric.buildActivity(SubscriptionMangaDetailActivity.class, intent).setup().get();
        // One idle lets work posted during setup run before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((SubscriptionMangaDetailFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.subscription_manga_detail_fragment)).rootView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void anIssueShowsItsDetailsAndStaysUnboughtWhenTheStoreAnswersUnpaid() {
        // Issue 9001's details come from the synced catalogue, not from rows this test writes.
        View issue = show(9001);
        assertEquals(View.VISIBLE, issue.getVisibility());
        assertEquals("IX Weekly #1", text(issue, R.id.currentIssueTitle));
        assertEquals("IX Weekly Subscription", text(issue, R.id.subscriptionSeriesTitle));
        assertEquals("40 Pages", text(issue, R.id.currentIssueNumPages));
        assertEquals("IX Weekly editors", text(issue, R.id.currentIssueAuthor));
        View buy = issue.findViewById(R.id.currentIssueBuyButton);
        assertEquals(View.VISIBLE, buy.getVisibility());

        // A locked issue's download control starts nothing.
        assertFalse(issue.findViewById(R.id.downloadArrow).hasOnClickListeners());
        // The store answers unpaid here, so the buy attempt ends in a failure toast.
        buy.performClick();
        assertEquals("The purchase was not completed.", ShadowToast.getTextOfLatestToast());
        // A freshly built page for the same issue still shows the button, so the failed attempt
        // recorded no purchase.
        assertEquals(View.VISIBLE, show(9001).findViewById(R.id.currentIssueBuyButton).getVisibility());
    }

    @Test
    public void aFreeIssueHasNothingToBuyAndDownloadsFromItsPage() throws InterruptedException {
        View issue = show(9002);
        // Issue 9002 is free, so it has no buy button.
        assertEquals(View.GONE, issue.findViewById(R.id.currentIssueBuyButton).getVisibility());

        issue.findViewById(R.id.downloadArrow).performClick();
        // The download runs in the background; the test polls until the label reads Downloaded.
        CatalogueSync.await(() -> "Downloaded".equals(text(issue, R.id.downloadLabel)));
        // The provider row for 9002 is now flagged downloaded, with a size above zero recorded.
        try (Cursor cursor = context.getContentResolver().query(IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI,
                new String[]{"downloaded", "volume_size"}, "id = ?", new String[]{"9002"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(0));
            assertTrue(cursor.getLong(1) > 0);
        }
        // The issue's download directory holds the 42 files this test expects for 9002.
        assertEquals(42, DeleteManga.downloadDir(context, "9002").list().length);
    }

    @Test
    public void aClosedIssuePageNoLongerFollowsItsDownload() {
        Intent intent = new Intent(context, SubscriptionMangaDetailActivity.class).putExtra("MANGA_ID", 9002L);
        ActivityController<SubscriptionMangaDetailActivity> controller = Robolectric.buildActivity(SubscriptionMangaDetailActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = controller.get().findViewById(R.id.downloadLabel);
        // Before any progress arrives, the label is empty.
        assertEquals("", label.getText().toString());

        controller.pause().stop().destroy();
        // A 50 percent progress broadcast for 9002 is delivered synchronously after destroy; the
        // label is unchanged, so the destroyed page no longer updates it.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent(ProgressHolder.ACTION_PROGRESS)
                .putExtra(ProgressHolder.EXTRA_MANGA_ID, "9002").putExtra(ProgressHolder.EXTRA_PERCENT, 50));
        assertEquals("", label.getText().toString());
    }
}
