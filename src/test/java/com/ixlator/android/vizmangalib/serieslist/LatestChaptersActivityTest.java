/*
 * Opens the latest-chapters screen over the synced catalogue, reads the texts of its grid cells
 * and clicks the first cell. The grid is found as the first child of the fl_grid_container frame,
 * by position rather than by id.
 */
package com.ixlator.android.vizmangalib.serieslist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.MangaDetailLiveDataActivity;
import com.ixlator.android.vizmangalib.serieslist.view.activity.LatestChaptersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The latest chapters grid over the synced catalogue. */
@RunWith(RobolectricTestRunner.class)
public class LatestChaptersActivityTest {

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

    @Test
    public void showsTheNewestChaptersFirstAndOpensOne() {
        LatestChaptersActivity activity = Robolectric.buildActivity(LatestChaptersActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.fl_grid_container)).getChildAt(0);
        // Polls until the grid has laid out at least one cell.
        CatalogueSync.await(() -> grid.getChildCount() > 0);
        // Each cell gives one text joining the series title and the chapter with a newline. The
        // order is newest first: Paper Wings, then Harbor Lights, then The Clockwork Fox, whose
        // chapter 1.5 comes before chapter 1.
        assertEquals(List.of("Paper Wings\nCh. 2: Receive", "Paper Wings\nCh. 1: Tryouts", "Harbor Lights\nCh. 3: Undertow",
                "Harbor Lights\nCh. 2: Ship's Log", "Harbor Lights\nCh. 1: The Dark Lamp", "The Clockwork Fox\nCh. 1.5: Side Story: Oil and Rust",
                "The Clockwork Fox\nCh. 1: Wind-Up"), CatalogueSync.texts(grid));
        // The first cell, Paper Wings chapter 2, must open the detail page for manga 5302 in
        // series 104.
        grid.getChildAt(0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MangaDetailLiveDataActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5302", detail.getStringExtra("MANGA_DETAIL_EXTRA_MANGA_ID"));
        assertEquals("104", detail.getStringExtra("MANGA_DETAIL_EXTRA_SERIES_ID"));
    }
}
