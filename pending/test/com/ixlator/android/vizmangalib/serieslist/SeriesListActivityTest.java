// Test of the older series screens, kept out of the build with them: it belongs in
// src/test/java/com/ixlator/android/vizmangalib/serieslist/ once SeriesListActivity,
// SeriesViewActivity and their fragments come in (with StoreActivity, SettingsListActivity,
// MangaDetailActivity and fragments/MangaDetailFragment, which they start or host), with the two
// activities' manifest entries (theme AppTheme). It passed with those four replaced by empty classes.

package com.ixlator.android.vizmangalib.serieslist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import apiserver.ApiServer;

import com.google.android.material.tabs.TabLayout;
import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.SeriesListActivity;
import com.ixlator.android.vizmangalib.activities.SeriesViewActivity;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.services.RefreshIxlaTorMetadata;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The older series screens: the searchable list and the series page it opens. */
@RunWith(RobolectricTestRunner.class)
public class SeriesListActivityTest {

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
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
            titles.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.manga_item_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void aSearchNarrowsTheListAndATapOpensTheSeriesPage() {
        SeriesListActivity activity = Robolectric.buildActivity(SeriesListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.series_listview);
        CatalogueSync.await(() -> list.getChildCount() == 4);
        assertEquals(List.of("The Clockwork Fox", "Harbor Lights", "Night Shift Exorcists", "Paper Wings"),
                rowTitles(list, R.id.series_item_title));

        ((SearchView) activity.findViewById(R.id.series_search)).setQuery("light", false);
        CatalogueSync.await(() -> list.getChildCount() == 1);
        assertEquals(List.of("Harbor Lights"), rowTitles(list, R.id.series_item_title));

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SeriesViewActivity.class.getName(), page.getComponent().getClassName());
        SeriesViewActivity series = Robolectric.buildActivity(SeriesViewActivity.class, page).setup().get();
        ListView rows = series.findViewById(R.id.series_listview);
        CatalogueSync.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        assertEquals("Harbor Lights", ((TextView) series.findViewById(R.id.titleHeader2)).getText().toString());
        assertEquals(List.of("Harbor Lights, Vol. 1", "Harbor Lights, Vol. 2", "Harbor Lights, Vol. 3"),
                adapterTitles(rows));
    }

    @Test
    public void theSeriesPageJumpsToTheLastReadChapterRow() {
        Intent bookmark = new Intent().putExtra(RefreshIxlaTorMetadata.EXTRA_TAG, RefreshIxlaTorMetadata.TAG_BOOKMARK)
                .putExtra("manga_id", "5002").putExtra("pagenum", 3);
        RefreshIxlaTorMetadata.dispatch(context, bookmark);
        CatalogueSync.await(() -> {
            try (Cursor cursor = context.getContentResolver().query(IxlaTorMetadataProvider.MANGA_BOOKMARK_URI, null, null, null, null)) {
                return cursor.getCount() == 1;
            }
        });
        Intent page = new Intent(context, SeriesViewActivity.class).putExtra("SERIES_ID", 101L).putExtra("JUMP_TO_CHAPTER", 1L);
        SeriesViewActivity series = Robolectric.buildActivity(SeriesViewActivity.class, page).setup().get();
        TabLayout tabs = series.findViewById(R.id.seriesTabs);
        ListView rows = series.findViewById(R.id.series_listview);
        CatalogueSync.await(() -> tabs.getTabCount() == 2 && rows.getSelectedItemPosition() > 0);
        // the key-art header is the list's first row; the chapters follow, newest first
        assertEquals("Ch. 2: Ship's Log", ((TextView) rows.getAdapter().getView(rows.getSelectedItemPosition(), null, rows)
                .findViewById(R.id.manga_item_title)).getText().toString());
    }
}
