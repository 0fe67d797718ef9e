/*
 * Opens the manga detail page over a catalogue that CatalogueSync copies from a freshly started
 * API server before each test. It checks the cover card's title and buttons, the more-volumes
 * list, the next-chapter card, the fallback to the series page, and the read counter. The page
 * fills in asynchronously, so open() waits until either the card has a title or the activity is
 * finishing. It then idles the main looper a while longer so results posted late are also applied.
 * Intent extras are plain string keys read by the activity.
 */
package com.ixlator.android.vizmangalib.activities;

import com.ixlator.android.vizmangalib.serieslist.CatalogueSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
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

import unnamed.Manga;
import unnamed.MangaDetailAdapter;

/** The detail page Home opens, over the replacement's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class MangaDetailLiveDataActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Each test starts with the server's catalogue in the local provider, so ids such as
        // 1001–1003, 5002 and series 101/102 resolve.
        CatalogueSync.syncCatalogue(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * Extras come in key/value pairs, so an odd-length list throws on the last missing value.
     */
    private MangaDetailLiveDataActivity open(String... extras) throws InterruptedException {
        Intent intent = new Intent(context, MangaDetailLiveDataActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<MangaDetailLiveDataActivity> controller = Robolectric.buildActivity(MangaDetailLiveDataActivity.class, intent);
        MangaDetailLiveDataActivity activity = controller.setup().get();
        // The page's queries run on Room's executor: wait for the card, or for the page to give way.
        CatalogueSync.await(() -> activity.isFinishing() || (card(activity) != null
                && !text(card(activity), R.id.tv_featured_manga_cover_title).isEmpty()));
        // Twenty rounds of 20 ms sleep plus a main-looper drain let work posted after the first
        // card render finish, such as button labels and the list of other volumes.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View card(MangaDetailLiveDataActivity activity) {
        return activity.findViewById(R.id.lfv_manga_detail_livedata);
    }

    @Test
    public void aFreeVolumeOffersReading() throws InterruptedException {
        MangaDetailLiveDataActivity activity = open("MANGA_DETAIL_EXTRA_MANGA_ID", "1001");
        View card = card(activity);
        // A volume's title is its series' name.
        assertEquals("Harbor Lights", text(card, R.id.tv_featured_manga_cover_title));
        assertEquals("Read", text(card, R.id.mb_featured_manga_price_single));
        assertEquals(View.GONE, card.findViewById(R.id.mb_featured_manga_read_preview).getVisibility());
    }

    @Test
    public void aSeriesVolumeByItsNumberOpensThatVolume() throws InterruptedException {
        Intent intent = new Intent(context, MangaDetailLiveDataActivity.class);
        intent.putExtra("MANGA_DETAIL_EXTRA_SERIES_ID", "102");
        // The volume number is an int extra. The ids are strings.
        intent.putExtra("MANGA_DETAIL_EXTRA_MANGA_VOL", 2);
        MangaDetailLiveDataActivity activity = Robolectric.buildActivity(MangaDetailLiveDataActivity.class, intent).setup().get();
        // This path uses the fixed settling loop instead of open()'s await, and then checks the
        // card directly.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("The Clockwork Fox", text(card(activity), R.id.tv_featured_manga_cover_title));
        // Vol. 2 has a preview (Vol. 1 is free).
        assertEquals(View.VISIBLE, card(activity).findViewById(R.id.mb_featured_manga_read_preview).getVisibility());
    }

    @Test
    public void aPaidVolumeStaysLockedWhenTheStoreAnswersUnpaid() throws InterruptedException {
        MangaDetailLiveDataActivity activity = open("MANGA_DETAIL_EXTRA_MANGA_ID", "1003");
        View buy = card(activity).findViewById(R.id.mb_featured_manga_price_single);
        assertEquals("Buy $9.99", ((TextView) buy).getText().toString());

        // The buy button is clicked in the test environment, where the store reports the purchase
        // as unpaid. A toast says so and nothing is marked owned.
        buy.performClick();
        assertEquals("The purchase was not completed.", ShadowToast.getTextOfLatestToast());
        try (Cursor cursor = context.getContentResolver().query(IxlaTorMetadataProvider.MANGA_URI, null, "id = ?",
                new String[]{"1003"}, null)) {
            assertTrue(cursor.moveToFirst());
            // The provider row for 1003 stays not owned after the failed purchase.
            assertFalse(Manga.fromCursor(cursor).isOwned);
        }
        // A new page for the same volume still offers the purchase, so the unpaid answer left no
        // owned state anywhere the page reads.
        assertEquals("Buy $9.99", text(card(open("MANGA_DETAIL_EXTRA_MANGA_ID", "1003")), R.id.mb_featured_manga_price_single));
    }

    @Test
    public void aPaidVolumeWithNoDescriptionStillShowsItsCard() throws InterruptedException {
        ContentValues noDescription = new ContentValues();
        // putNull writes an SQL NULL to the description column, not an empty string.
        noDescription.putNull("description");
        context.getContentResolver().update(IxlaTorMetadataProvider.MANGA_URI, noDescription, "id = ?", new String[]{"1003"});
        View card = card(open("MANGA_DETAIL_EXTRA_MANGA_ID", "1003"));
        assertEquals("Harbor Lights", text(card, R.id.tv_featured_manga_cover_title));
        assertEquals("Buy $9.99", text(card, R.id.mb_featured_manga_price_single));
    }

    @Test
    public void aVolumeWithAPreviewOffersItBesideItsSalePrice() throws InterruptedException {
        View card = card(open("MANGA_DETAIL_EXTRA_MANGA_ID", "1002"));
        assertEquals("Buy $4.99", text(card, R.id.mb_featured_manga_price));
        assertEquals("Preview", text(card, R.id.mb_featured_manga_read_preview));
        // When a preview is offered, the price moves to the mb_featured_manga_price button and the
        // single price button is hidden.
        assertEquals(View.GONE, card.findViewById(R.id.mb_featured_manga_price_single).getVisibility());
    }

    @Test
    public void moreVolumesListsTheSeriesOtherVolumesAndSeeAllOpensTheSeries() throws InterruptedException {
        MangaDetailLiveDataActivity activity = open("MANGA_DETAIL_EXTRA_MANGA_ID", "1001");
        View section = activity.findViewById(R.id.lrv_more_series_volumes);
        assertEquals("More HARBOR LIGHTS Volumes", text(section, R.id.tv_more_series_volumes));
        MangaDetailAdapter adapter = (MangaDetailAdapter) ((RecyclerView) section.findViewById(R.id.rv_more_series_volumes)).getAdapter();
        // Series 101 has three volumes. The opened one, 1001, is left out, which leaves two, and
        // the loop below checks that it is absent.
        assertEquals(2, adapter.items.size());
        for (Object volume : adapter.items) {
            assertFalse("1001".equals(((Manga) volume).id));
        }

        section.findViewById(R.id.mb_more_series_volumes).performClick();
        Intent series = shadowOf(activity).getNextStartedActivity();
        // The started component is compared by class name as a string.
        assertEquals("com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity", series.getComponent().getClassName());
        assertEquals("101", series.getStringExtra("SERIES_VIEW_EXTRA_SERIES_ID"));
    }

    @Test
    public void theEndCardOfAChapterShowsTheNextChapterAndItsParentVolume() throws InterruptedException {
        // Opening chapter 5002 with a parent volume and the next-chapter context shows the
        // next-chapter card beside the parent volume's cover card.
        MangaDetailLiveDataActivity activity = open("MANGA_DETAIL_EXTRA_MANGA_ID", "5002",
                "MANGA_DETAIL_EXTRA_PARENT_MANGA_ID", "1001", "MANGA_DETAIL_EXTRA_NEXT_UP_CONTEXT", "MANGA_DETAIL_CONTEXT_NEXT_CH");
        View next = activity.findViewById(R.id.lnc_manga_detail_livedata);
        assertEquals(View.VISIBLE, next.findViewById(R.id.ll_next_chapter).getVisibility());
        assertEquals("Chapter 2", text(next, R.id.tv_next_chapter_number));
        // A chapter for subscribers only, with no subscription: never shown as readable.
        assertEquals("Subscribe to Read", text(next, R.id.mb_next_chapter_action));
        assertEquals("Harbor Lights", text(card(activity), R.id.tv_featured_manga_cover_title));
    }

    @Test
    public void anUnknownVolumeOpensItsSeriesInstead() throws InterruptedException {
        // Volume 9999 is not in the catalogue, so the page starts the series page given by the
        // series extra and finishes. open() returns through its isFinishing branch.
        MangaDetailLiveDataActivity activity = open("MANGA_DETAIL_EXTRA_MANGA_ID", "9999", "MANGA_DETAIL_EXTRA_SERIES_ID", "102");
        Intent series = shadowOf(activity).getNextStartedActivity();
        assertNotNull(series);
        assertEquals("102", series.getStringExtra("SERIES_VIEW_EXTRA_SERIES_ID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCountedReadEarnsTheReviewPrompt() throws InterruptedException {
        open("MANGA_DETAIL_EXTRA_MANGA_ID", "1002", "MANGA_DETAIL_EXTRA_NEXT_UP_CONTEXT", "MANGA_DETAIL_CONTEXT_NEXT_GN");
        // Opening a volume with the NEXT_GN context counts one read in MyPreferences and records
        // that the review prompt was shown.
        assertEquals(1, context.getSharedPreferences("MyPreferences", 0).getInt("volumeReadCount", 0));
        assertTrue(context.getSharedPreferences("MyPreferences", 0).getBoolean("didShowReview", false));
    }
}
