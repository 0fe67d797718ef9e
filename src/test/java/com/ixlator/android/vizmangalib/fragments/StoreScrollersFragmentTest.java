/*
 * Runs StoreActivity under Robolectric against an ApiServer that is started, followed by a call to
 * CatalogueSync.syncCatalogue, before each test, and inspects the ListView of the
 * StoreScrollersFragment. settle() gives background work real time while it advances the main
 * looper's clock, and texts() walks a view tree collecting the text of views with a given id. The
 * tests check the row headers and tiles, that the refresh receiver is set again after a stop and
 * restart, and that a refresh or held task finishing after destroy raises nothing.
 */
package com.ixlator.android.vizmangalib.fragments;

import com.ixlator.android.vizmangalib.serieslist.CatalogueSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.StoreActivity;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.services.RefreshIxlaTorMetadata;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The store's rows over the replacement's catalogue, in StoreActivity. */
@RunWith(RobolectricTestRunner.class)
public class StoreScrollersFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The server is up before syncCatalogue runs and before any activity is built.
        server = ApiServer.start();
        CatalogueSync.syncCatalogue(context);
    }

    @After
    public void tearDown() {
        // Running in @After means the server stops even when an assertion fails, so the next test
        // can start its own.
        server.stop();
    }


    /**
     * Forty rounds of a 20 ms sleep give background threads about 0.8 s of wall time. Each round
     * also moves the main looper 100 ms ahead, 4 s in all, so delayed posts within that span fire.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /**
     * Depth-first: a match is added before its children are visited, so the results follow tree
     * order. Any view carrying the id must be a TextView or the cast fails. The given list is
     * returned, so callers pass a fresh one.
     */
    private static List<String> texts(View view, int id, List<String> found) {
        if (view.getId() == id) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }

    @Test
    public void theRowsListTheNewAndSaleVolumesUnderTheFeaturedOne() throws InterruptedException {
        ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class).setup();
        // The fragment is the one the activity's layout places at store_scrollers_fragment.
        StoreScrollersFragment fragment = (StoreScrollersFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.store_scrollers_fragment);
        settle();

        ListView list = fragment.listView;
        // Measuring and laying out by hand at 1080 wide and up to 20000 tall makes the ListView
        // create child views for its rows; with no layout it has none, and texts() would find
        // nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = texts(list, R.id.store_row_title, new ArrayList<>());
        assertEquals(List.of("New Volumes", "On Sale", "Latest Free Chapters"), rows);
        List<String> tiles = texts(list, R.id.store_tile_title, new ArrayList<>());
        // Tile order isn't checked, only that all three are present; the message prints every tile
        // on failure.
        assertTrue(tiles.toString(), tiles.containsAll(List.of("Harbor Lights, Vol. 3", "The Clockwork Fox, Vol. 2", "Harbor Lights, Vol. 2")));

        // The first volumeTitle in tree order is the featured volume. Only its series prefix is
        // fixed, and the test accepts any volume number.
        String featured = texts(list, R.id.volumeTitle, new ArrayList<>()).get(0);
        assertTrue(featured, featured.startsWith("Harbor Lights, Vol. "));

        // Leaving and coming back: the store listens for RefreshStore again.
        controller.pause().stop().restart().start().resume();
        assertNotNull(fragment.refreshReceiver);
    }

    @Test
    public void aRefreshDueWhenTheStoreHasClosedDoesNotRun() throws InterruptedException {
        ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class).setup();
        settle();
        // The synchronous send delivers RefreshStore at once, and the activity is destroyed right
        // after, so any work it started finishes after the screen is gone. The test passes if
        // settle() raises nothing.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent("RefreshStore"));
        controller.pause().stop().destroy();
        settle();
    }

    @Test
    public void aFeaturedPickStillPendingWhenTheStoreClosesEndsQuietly() {
        List<Runnable> pending = new ArrayList<>();
        // Every AsyncTask is queued in this list instead of running, so it can be held until the
        // activity is gone.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class).setup();
        // Setup queues exactly one task.
        assertEquals(1, pending.size());

        controller.pause().stop().destroy();
        // The held task runs after destroy, and the idle then runs whatever it posted to the main
        // thread. There is no assertion: the test passes if nothing throws.
        pending.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
