/*
 * Checks the order, A-Z sections, search and filtering of the browse list built from the synced
 * catalogue. Each test gets the needed rows in place, then calls browse(), which fills the list
 * and listFragment fields. Sort and search go to the fragment's view model as SortIntent and
 * SearchIntent. Because those changes show up on the RecyclerView later, each is followed by a
 * wait before titles are read through BrowseActivityTest.titles.
 */
package com.ixlator.android.vizmangalib.serieslist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.serieslist.view.activity.BrowseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.SearchIntent;
import unnamed.SeriesListFragment;
import unnamed.SortIntent;

/** The rules of the new series list: sort and A-Z sections, search, and which series are listed. */
@RunWith(RobolectricTestRunner.class)
public class SeriesListRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private RecyclerView list;
    private SeriesListFragment listFragment;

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
     * Builds the whole activity and waits for its first rows. Rows inserted before this call are
     * in the list it shows.
     */
    private void browse() {
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class, new Intent(context, BrowseActivity.class)).setup().get();
        list = activity.findViewById(R.id.recyclerviewSeriesList);
        listFragment = (SeriesListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.list_fragment_container);
        CatalogueSync.await(() -> list.getChildCount() > 0);
    }

    @Test
    public void sortsByTitleInAToZSectionsOrByTheLatestChapter() {
        browse();
        // "The Clockwork Fox" sorts as "Clockwork Fox"
        assertEquals(List.of("The Clockwork Fox", "Harbor Lights", "Night Shift Exorcists", "Paper Wings"), BrowseActivityTest.titles(list));
        // Sections come from the first letter of the sort title, so The Clockwork Fox falls under
        // "C", not "T".
        assertArrayEquals(new Object[]{"C", "H", "N", "P"}, listFragment.adapter.getSections());
        // Section 1, "H", starts at position 1, right after the single series under "C".
        assertEquals(1, listFragment.adapter.getPositionForSection(1));

        // SortIntent(1) switches to latest-chapter order. The wait is on Paper Wings reaching the
        // top because the re-sort shows up later.
        listFragment.getViewModel().onIntent(new SortIntent(1));
        CatalogueSync.await(() -> BrowseActivityTest.titles(list).get(0).equals("Paper Wings"));
        // a series without chapters comes last
        assertEquals(List.of("Paper Wings", "Harbor Lights", "The Clockwork Fox", "Night Shift Exorcists"), BrowseActivityTest.titles(list));
    }

    @Test
    public void aSearchMatchesTitlesAndAuthors() {
        browse();
        listFragment.getViewModel().onIntent(new SearchIntent("fox"));
        CatalogueSync.await(() -> list.getChildCount() == 1);
        assertEquals(List.of("The Clockwork Fox"), BrowseActivityTest.titles(list));
        // The author search changes the list without changing its row count from the "fox" result,
        // so the wait is on the titles themselves.
        listFragment.getViewModel().onIntent(new SearchIntent("Aoyama"));
        CatalogueSync.await(() -> BrowseActivityTest.titles(list).equals(List.of("Harbor Lights")));
        // A query of one space brings back all four series, so blank text counts as no search.
        listFragment.getViewModel().onIntent(new SearchIntent(" "));
        CatalogueSync.await(() -> list.getChildCount() == 4);
    }

    @Test
    public void aMatureSeriesIsListedOnlyWithItsVolumesOrChapters() {
        // Written straight into the provider before browse(), so the list loads with these rows.
        ContentValues webOnly = new ContentValues();
        webOnly.put("id", "900");
        webOnly.put("title", "After Hours");
        webOnly.put("title_sort", "After Hours");
        webOnly.put("rating", "m");
        webOnly.put("num_chapters", 3);
        context.getContentResolver().insert(IxlaTorMetadataProvider.SERIES_URI, webOnly);
        // A copy of the mature row with only id, titles and rating changed, so the two series
        // differ in rating alone.
        ContentValues teen = new ContentValues(webOnly);
        teen.put("id", "901");
        teen.put("title", "Afterglow");
        teen.put("title_sort", "Afterglow");
        teen.put("rating", "t");
        context.getContentResolver().insert(IxlaTorMetadataProvider.SERIES_URI, teen);
        browse();
        // the mature series with no volumes or chapters here (read on the web) is left out; the
        // mature series with volumes (Night Shift Exorcists) is listed
        assertEquals(List.of("Afterglow", "The Clockwork Fox", "Harbor Lights", "Night Shift Exorcists", "Paper Wings"),
                BrowseActivityTest.titles(list));
    }
}
