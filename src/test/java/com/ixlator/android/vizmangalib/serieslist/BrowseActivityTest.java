/*
 * Checks the series list screen against the catalogue that CatalogueSync fills from the ApiServer
 * in setUp. It covers the full list, the list opened from a genre on a series page, and the list
 * narrowed and re-sorted through the filter sheet. Each test builds the activity with Robolectric,
 * polls with CatalogueSync.await until the RecyclerView has rows, and compares the row titles read
 * by titles.
 */
package com.ixlator.android.vizmangalib.serieslist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity;
import com.ixlator.android.vizmangalib.serieslist.view.activity.BrowseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.FilterBottomSheetFragment;
import unnamed.SeriesListFragment;

/** Browse: the series list of the new generation over the synced catalogue. */
@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Blocks until the sync has broadcast RefreshStore, so every test starts with the
        // catalogue in place.
        CatalogueSync.syncCatalogue(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the title of each row the RecyclerView has laid out, in child order. Rows that are not
     * laid out are not children and are missed. HomeNavigationActivityTest uses it too.
     */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.series_row_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void browseListsTheCatalogueByTitle() {
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class,
                new Intent(context, BrowseActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerviewSeriesList);
        CatalogueSync.await(() -> list.getChildCount() > 0);
        // The expected order puts The Clockwork Fox before Harbor Lights. That holds only if the
        // leading "The" is not counted when sorting by title.
        assertEquals(List.of("The Clockwork Fox", "Harbor Lights", "Night Shift Exorcists", "Paper Wings"), titles(list));
    }

    @Test
    public void aGenreOfTheSeriesPageOpensBrowseForThatGenre() {
        // Series 103 shows two genres. The second, Comedy, is clicked.
        Intent intent = new Intent(context, SeriesViewLiveDataActivity.class).putExtra("SERIES_VIEW_EXTRA_SERIES_ID", "103");
        SeriesViewLiveDataActivity page = Robolectric.buildActivity(SeriesViewLiveDataActivity.class, intent).setup().get();
        RecyclerView genres = page.findViewById(R.id.series_genres);
        CatalogueSync.await(() -> genres.getChildCount() == 2);
        assertEquals("Comedy", ((TextView) genres.getChildAt(1)).getText().toString());
        genres.getChildAt(1).performClick();

        // The click starts BrowseActivity. That same intent builds the activity, so whatever genre
        // extra the series page added reaches it.
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), browse.getComponent().getClassName());
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class, browse).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerviewSeriesList);
        CatalogueSync.await(() -> list.getChildCount() > 0);
        // Only the two Comedy series remain.
        assertEquals(List.of("Night Shift Exorcists", "Paper Wings"), titles(list));
    }

    @Test
    public void theFilterSheetOfTheListPicksAGenreAndTheSort() {
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class,
                new Intent(context, BrowseActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerviewSeriesList);
        CatalogueSync.await(() -> list.getChildCount() == 4);
        // The sheet is added by hand to the list fragment's child fragment manager. commitNow
        // applies it at once, so its views can be found right after.
        SeriesListFragment listFragment = (SeriesListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.list_fragment_container);
        // the sheet as the list shows it, in its own fragments
        listFragment.getChildFragmentManager().beginTransaction()
                .add(R.id.content, new FilterBottomSheetFragment(), null).commitNow();
        CatalogueSync.await(() -> activity.findViewById(R.id.filter_genres) != null);
        ListView genres = activity.findViewById(R.id.filter_genres);
        CatalogueSync.await(() -> genres.getChildCount() > 0);
        // The adapter holds eight genre rows, although only those laid out are children. Row 0 is
        // "All Genres".
        assertEquals(8, genres.getAdapter().getCount());
        assertEquals(List.of("All Genres", "Adventure", "Comedy"), CatalogueSync.texts(genres).subList(0, 3));

        // Position 2 is Comedy, because position 0 is "All Genres". The row id passed is also 2.
        genres.performItemClick(genres.getChildAt(2), 2, 2);
        CatalogueSync.await(() -> list.getChildCount() == 2);
        assertEquals(List.of("Night Shift Exorcists", "Paper Wings"), titles(list));
        ((RadioButton) activity.findViewById(R.id.filter_sort_recent)).performClick();
        CatalogueSync.await(() -> titles(list).get(0).equals("Paper Wings"));
    }
}
