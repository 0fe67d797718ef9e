/*
 * Drives ContinueReadingActivity under Robolectric against rows written straight into
 * IxlaTorMetadataProvider through the application's ContentResolver. Each test seeds series with
 * series(), builds the activity, then polls with await() until the RecyclerView has bound the
 * expected number of children, because the grid fills after setup returns. titles() reads back the
 * bound tiles in order, so the assertions compare what the grid shows. The tests cover which
 * series are listed, edit mode with selection and deletion, and a plain tap outside edit mode.
 */
package com.ixlator.android.vizmangalib.continuereading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity;
import com.ixlator.android.vizmangalib.continuereading.view.activity.ContinueReadingActivity;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.datastore.LocalDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The continue-reading grid: the series with a bookmark, edit mode, deleting the selection. */
@RunWith(RobolectricTestRunner.class)
public class ContinueReadingActivityTest {

    /**
     * The exact child counts below assume each test begins with no rows in the store behind this
     * resolver.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** The store's Room view is a process-wide singleton: this test's application gets its own. */
    @Before
    public void setUp() {
        // This has to run before any insert or activity launch in the test, so nothing is served
        // from a database made for an earlier test's application.
        LocalDatabase.INSTANCE = null;
    }

    /**
     * Polls up to 500 times, 10 ms apart (about five seconds). The sleep lets background work
     * progress, and each idle runs what it posted to the main thread. The final assertTrue fails
     * the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A series with one volume, and the reader's bookmark in it when read. */
    private void series(String id, String title, boolean read) {
        ContentValues series = new ContentValues();
        series.put("id", id);
        series.put("title", title);
        resolver.insert(IxlaTorMetadataProvider.SERIES_URI, series);
        ContentValues volume = new ContentValues();
        // The volume id is the series id with "1" appended, so series "101" gets volume "1011",
        // linked back through manga_series_common_id.
        volume.put("id", id + "1");
        volume.put("manga_series_common_id", id);
        resolver.insert(IxlaTorMetadataProvider.MANGA_URI, volume);
        // Only read series get a bookmark, on page 3 of their one volume; unread series are
        // expected to stay off the grid.
        if (read) {
            ContentValues bookmark = new ContentValues();
            bookmark.put("manga_id", id + "1");
            bookmark.put("page", 3);
            resolver.insert(IxlaTorMetadataProvider.MANGA_BOOKMARK_URI, bookmark);
        }
    }

    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        // Only attached children are read, and each must hold a continue_reading_title TextView or
        // the cast or lookup fails.
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.continue_reading_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theSeriesBeingReadAreListedSelectedAndDeleted() throws Exception {
        // Three series, two of them read: 102 has no bookmark, so the grid settles at two
        // children.
        series("101", "Harbor Lights", true);
        series("102", "The Clockwork Fox", false);
        series("103", "Night Shift Exorcists", true);
        ContinueReadingActivity activity = Robolectric.buildActivity(ContinueReadingActivity.class).setup().get();
        RecyclerView grid = activity.requireViewById(R.id.rv_continue_reading);
        await(() -> grid.getChildCount() == 2);
        // The latest bookmark first.
        assertEquals(List.of("Night Shift Exorcists", "Harbor Lights"), titles(grid));

        // The long click enters edit mode, so the following plain click selects the tile instead
        // of opening it.
        grid.getChildAt(0).performLongClick();
        assertTrue(activity.editMode);
        grid.getChildAt(0).performClick();
        // The selection is read through two getValue() calls and must hold exactly the one tapped
        // series.
        assertEquals(1, activity.mContinueReadingViewModel.getSelection().getValue().getValue().size());
        assertTrue(activity.actionMode.getMenu().findItem(R.id.continue_reading_delete).isVisible());
        // Calls the action-mode callback directly with the delete item, as a tap on that menu item
        // would.
        activity.onActionItemClicked(activity.actionMode, activity.actionMode.getMenu().findItem(R.id.continue_reading_delete));
        // Deletion completes asynchronously, so the test polls until the grid drops to one child.
        await(() -> grid.getChildCount() == 1);

        // Night Shift Exorcists sat at index 0, so it is the series that was deleted.
        assertEquals(List.of("Harbor Lights"), titles(grid));
        // Deleting also leaves edit mode.
        assertTrue(!activity.editMode);
    }

    @Test
    public void outsideEditModeATapOpensTheSeries() throws Exception {
        series("101", "Harbor Lights", true);
        ContinueReadingActivity activity = Robolectric.buildActivity(ContinueReadingActivity.class).setup().get();
        RecyclerView grid = activity.requireViewById(R.id.rv_continue_reading);
        await(() -> grid.getChildCount() == 1);

        // With no long click first, this click navigates instead of selecting.
        grid.getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesViewLiveDataActivity.class.getName(), started.getComponent().getClassName());
        // The intent carries the id the row was seeded with and asks the series screen to jump to
        // the last read chapter.
        assertEquals("101", started.getStringExtra("SERIES_VIEW_EXTRA_SERIES_ID"));
        assertTrue(started.getBooleanExtra("SERIES_VIEW_EXTRA_JUMP_TO_LAST_READ_CHAPTER", false));
    }
}
