/*
 * Drives the list screen, the series page and the volume detail end to end, each built as a real
 * activity by Robolectric. The screens read four series that CatalogueSync.syncCatalogue puts into
 * the content provider before each test. Loading is not assumed to finish at once: each step waits
 * on a view condition through CatalogueSync.await and only then checks what is shown. Started
 * activities are not really launched. The test takes the Intent from the shadow and builds the
 * next activity from it, and that is how a tap on the list leads to the page and a tap on the page
 * leads to the detail.
 */
package com.ixlator.android.vizmangalib.serieslist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import apiserver.ApiServer;

import com.google.android.material.tabs.TabLayout;
import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.MangaDetailActivity;
import com.ixlator.android.vizmangalib.activities.SeriesListActivity;
import com.ixlator.android.vizmangalib.activities.SeriesViewActivity;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.fragments.SeriesListFragment;
import com.ixlator.android.vizmangalib.fragments.SeriesViewFragment;
import com.ixlator.android.vizmangalib.services.RefreshIxlaTorMetadata;

import unnamed.ProgressHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The older series screens: the searchable list and the series page it opens. */
@RunWith(RobolectricTestRunner.class)
public class SeriesListActivityTest {

    /**
     * The application context, whose content resolver and local broadcast manager the tests use
     * directly.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Comes after ApiServer.start so the sync has a server to reach, and before any test so
        // that every screen sees the same catalogue.
        CatalogueSync.syncCatalogue(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads only the child views the ListView has laid out, so it sees visible rows alone. A child
     * without a view of titleId, such as a header, is skipped rather than added as null.
     */
    private static List<String> rowTitles(ListView list, int titleId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(titleId);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The manga rows of the series page, below its key-art header. */
    private static List<String> adapterTitles(ListView rows) {
        List<String> titles = new ArrayList<>();
        // Builds each row through the adapter instead of reading children, so rows that are not
        // laid out still count. The adapter count includes the header: with one header and a count
        // of 4, this returns three volume titles.
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
            titles.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.manga_item_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void aSearchNarrowsTheListAndATapOpensTheSeriesPage() {
        // setup() takes the activity through create, start and resume, so its list starts loading
        // as on a device.
        SeriesListActivity activity = Robolectric.buildActivity(SeriesListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.series_listview);
        // Waits for all four series before checking. Asserting before the list is filled from the
        // provider would see no rows.
        CatalogueSync.await(() -> list.getChildCount() == 4);
        assertEquals(List.of("The Clockwork Fox", "Harbor Lights", "Night Shift Exorcists", "Paper Wings"),
                rowTitles(list, R.id.series_item_title));

        ((SearchView) activity.findViewById(R.id.series_search)).setQuery("light", false);
        // "light" keeps only Harbor Lights, which shows the match ignores case and can fall inside
        // the title.
        CatalogueSync.await(() -> list.getChildCount() == 1);
        assertEquals(List.of("Harbor Lights"), rowTitles(list, R.id.series_item_title));

        // Passes the view, position and id the ListView itself reports, as a real tap would.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // Pops the intent the list would have launched, which is checked and then used to build
        // the page.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SeriesViewActivity.class.getName(), page.getComponent().getClassName());
        // Built from the popped intent, so the page gets the series chosen by the tap through that
        // intent's extras.
        SeriesViewActivity series = Robolectric.buildActivity(SeriesViewActivity.class, page).setup().get();
        ListView rows = series.findViewById(R.id.series_listview);
        // The adapter can still be null while the page loads, hence the null check. A count of 4
        // is the header plus three volumes.
        CatalogueSync.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        assertEquals("Harbor Lights", ((TextView) series.findViewById(R.id.titleHeader2)).getText().toString());
        assertEquals(List.of("Harbor Lights, Vol. 1", "Harbor Lights, Vol. 2", "Harbor Lights, Vol. 3"),
                adapterTitles(rows));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void onAWideScreenEachTappedSeriesOpensBesideTheList() {
        SeriesListActivity activity = Robolectric.buildActivity(SeriesListActivity.class).setup().get();
        // On the wide layout the list and page are two fragments of one activity, so the ListView
        // is read from the list fragment's field.
        ListView list = ((SeriesListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.series_list_fragment)).listView;
        // The page fragment stays the same object across taps; each tap changes what it shows.
        SeriesViewFragment page = (SeriesViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.series_view_fragment);
        CatalogueSync.await(() -> list.getChildCount() == 4);

        // Position 1 is Harbor Lights, the second row; its page is ready once it shows two tabs.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        CatalogueSync.await(() -> page.tabLayout.getTabCount() == 2);
        // Paper Wings, with chapters only, while Harbor Lights' two tabs show
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        // Waits on both the title and the adapter count so the check below cannot read the page
        // while it still holds Harbor Lights.
        CatalogueSync.await(() -> "Paper Wings".equals(page.titleHeader2.getText().toString())
                && page.seriesAdapter.getCount() == 2);
        // The tabs are rebuilt for each series, so Harbor Lights' second tab is not carried over.
        assertEquals(1, page.tabLayout.getTabCount());
        assertEquals(List.of(SeriesViewFragment.SeriesTab.CHAPTERS), page.tabs);
    }

    @Test
    public void theSeriesPageJumpsToTheLastReadChapterRow() {
        // A bookmark at page 3 of manga 5002, sent through the metadata service; the wait below
        // holds until exactly one bookmark row exists before the page opens.
        Intent bookmark = new Intent().putExtra(RefreshIxlaTorMetadata.EXTRA_TAG, RefreshIxlaTorMetadata.TAG_BOOKMARK)
                .putExtra("manga_id", "5002").putExtra("pagenum", 3);
        RefreshIxlaTorMetadata.dispatch(context, bookmark);
        CatalogueSync.await(() -> {
            try (Cursor cursor = context.getContentResolver().query(IxlaTorMetadataProvider.MANGA_BOOKMARK_URI, null, null, null, null)) {
                return cursor.getCount() == 1;
            }
        });
        // Series 101 is Harbor Lights; JUMP_TO_CHAPTER asks the page to select a chapter row when
        // it opens.
        Intent page = new Intent(context, SeriesViewActivity.class).putExtra("SERIES_ID", 101L).putExtra("JUMP_TO_CHAPTER", 1L);
        SeriesViewActivity series = Robolectric.buildActivity(SeriesViewActivity.class, page).setup().get();
        TabLayout tabs = series.findViewById(R.id.seriesTabs);
        ListView rows = series.findViewById(R.id.series_listview);
        // A selected position above 0 means the selection has moved past the header onto a
        // chapter.
        CatalogueSync.await(() -> tabs.getTabCount() == 2 && rows.getSelectedItemPosition() > 0);
        // the key-art header is the list's first row; the chapters follow, newest first
        assertEquals("Ch. 2: Ship's Log", ((TextView) rows.getAdapter().getView(rows.getSelectedItemPosition(), null, rows)
                .findViewById(R.id.manga_item_title)).getText().toString());
    }

    @Test
    public void theSeriesPageOpensTheDetailOfAVolumeWhichStaysLockedUnpaid() {
        Intent page = new Intent(context, SeriesViewActivity.class).putExtra("SERIES_ID", 101L);
        SeriesViewActivity series = Robolectric.buildActivity(SeriesViewActivity.class, page).setup().get();
        ListView rows = series.findViewById(R.id.series_listview);
        CatalogueSync.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        // Vol. 2, below the key-art header: paid, on sale, with a preview
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, rows.getAdapter().getItemId(2));
        // This shadow is of the series activity, since the detail was started from it and not from
        // the application.
        Intent detail = shadowOf(series).getNextStartedActivity();
        assertEquals(MangaDetailActivity.class.getName(), detail.getComponent().getClassName());

        MangaDetailActivity activity = Robolectric.buildActivity(MangaDetailActivity.class, detail).setup().get();
        TextView volume = activity.findViewById(R.id.volumeNumber);
        ListView mightAlsoLike = activity.findViewById(R.id.series_listview);
        // Waits for the volume number and for at least one related series past the header before
        // anything is asserted.
        CatalogueSync.await(() -> volume.getText().length() > 0 && mightAlsoLike.getAdapter().getCount() > 1);
        assertEquals("Volume 2", volume.getText().toString());
        assertEquals("Harbor Lights", ((TextView) activity.findViewById(R.id.seriesTitle)).getText().toString());
        TextView preview = activity.findViewById(R.id.previewButton);
        assertEquals("Preview", preview.getText().toString());
        TextView buy = activity.findViewById(R.id.buyButton);
        // The buy label shows the sale price.
        assertEquals("Buy $4.99", buy.getText().toString());
        // the other series that are not for mature readers, after the detail header
        List<String> others = new ArrayList<>();
        for (int i = mightAlsoLike.getHeaderViewsCount(); i < mightAlsoLike.getAdapter().getCount(); i++) {
            others.add(((TextView) mightAlsoLike.getAdapter().getView(i, null, mightAlsoLike).findViewById(R.id.series_item_title)).getText().toString());
        }
        // Sorted before comparing, so only which series are listed is checked and not their order.
        others.sort(null);
        assertEquals(List.of("Paper Wings", "The Clockwork Fox"), others);

        // No purchase completes here, so the tap ends in the failure toast.
        buy.performClick();
        assertEquals("The purchase was not completed.", ShadowToast.getTextOfLatestToast());
        // A fresh detail built from the same intent still offers Buy and Preview, so the failed
        // purchase marked nothing as owned.
        MangaDetailActivity again = Robolectric.buildActivity(MangaDetailActivity.class, detail).setup().get();
        CatalogueSync.await(() -> ((TextView) again.findViewById(R.id.volumeNumber)).getText().length() > 0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.buyButton).getVisibility());
        assertEquals("Preview", ((TextView) again.findViewById(R.id.previewButton)).getText().toString());
    }

    @Test
    public void aClosedDetailPageNoLongerFollowsItsDownload() {
        Intent detail = new Intent(context, MangaDetailActivity.class).putExtra("MANGA_ID", 1001L);
        ActivityController<MangaDetailActivity> controller = Robolectric.buildActivity(MangaDetailActivity.class, detail).setup();
        TextView volume = controller.get().findViewById(R.id.volumeNumber);
        TextView label = controller.get().findViewById(R.id.downloadLabel);
        CatalogueSync.await(() -> volume.getText().length() > 0);
        // The label is empty while nothing is downloading.
        assertEquals("", label.getText().toString());

        // Takes the page through its full teardown before a progress update for its own volume
        // arrives.
        controller.pause().stop().destroy();
        // sendBroadcastSync delivers on this thread before it returns. A receiver still registered
        // would have changed the label by the next line.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent(ProgressHolder.ACTION_PROGRESS)
                .putExtra(ProgressHolder.EXTRA_MANGA_ID, "1001").putExtra(ProgressHolder.EXTRA_PERCENT, 50));
        assertEquals("", label.getText().toString());
    }
}
