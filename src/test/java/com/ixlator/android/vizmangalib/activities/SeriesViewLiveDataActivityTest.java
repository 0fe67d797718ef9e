/*
 * Checks the series page built over the catalogue that CatalogueSync copies from a freshly started
 * API server. It covers the header, tabs and pager rows, jumping to the chapter last read from a
 * stored bookmark, and favorites that need a signed-in user. The page loads asynchronously, so the
 * tests wait on CatalogueSync.await until the tabs or labels appear, and then compare flattened
 * view texts from CatalogueSync.texts. tearDown clears any session a test stored.
 */
package com.ixlator.android.vizmangalib.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import apiserver.ApiServer;

import com.google.android.material.tabs.TabLayout;
import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.services.RefreshIxlaTorMetadata;
import com.ixlator.android.vizmangalib.serieslist.CatalogueSync;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.PreferenceHelper;
import unnamed.SeriesTab;

/** The series page of the new generation over the synced catalogue. */
@RunWith(RobolectricTestRunner.class)
public class SeriesViewLiveDataActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        CatalogueSync.syncCatalogue(context);
    }

    @After
    public void tearDown() {
        // The favorites test stores a login. Clearing it keeps later tests running signed out.
        PreferenceHelper.clearSession(context);
        server.stop();
    }

    private SeriesViewLiveDataActivity openSeries(String id) {
        Intent intent = new Intent(context, SeriesViewLiveDataActivity.class).putExtra("SERIES_VIEW_EXTRA_SERIES_ID", id);
        SeriesViewLiveDataActivity activity = Robolectric.buildActivity(SeriesViewLiveDataActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.series_tabs);
        // The tabs are added only after the series loads, so a tab count above zero shows the page
        // has data.
        CatalogueSync.await(() -> tabs.getTabCount() > 0);
        return activity;
    }

    @Test
    public void showsHeaderTabsChaptersAndVolumes() {
        Intent intent = new Intent(context, SeriesViewLiveDataActivity.class).putExtra("SERIES_VIEW_EXTRA_SERIES_ID", "101");
        SeriesViewLiveDataActivity activity = Robolectric.buildActivity(SeriesViewLiveDataActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.series_tabs);
        CatalogueSync.await(() -> tabs.getTabCount() > 0);
        assertEquals(List.of("Buy Volumes ▲", "Read Chapters ▲", "More Like This"), CatalogueSync.texts(tabs));
        ViewPager2 pager = activity.findViewById(R.id.series_pager);
        // Rows appear as title and action pairs. Only Vol. 1 and Ch. 1 read as free, and every
        // other entry offers Buy.
        assertEquals(List.of("Harbor Lights, Vol. 1", "Read", "Harbor Lights, Vol. 2", "Buy", "Harbor Lights, Vol. 3", "Buy",
                "Ch. 1: The Dark Lamp", "Read", "Ch. 2: Ship's Log", "Buy", "Ch. 3: Undertow", "Buy"), CatalogueSync.texts(pager));
        // The app bar's texts include the tab labels, because the tab layout sits inside it.
        assertEquals(List.of("Harbor Lights", "A lighthouse keeper's daughter and the ships that never arrive.", "Add Favorite",
                "Drama", "Mystery", "Buy Volumes ▲", "Read Chapters ▲", "More Like This"), CatalogueSync.texts(activity.findViewById(R.id.series_app_bar)));
    }

    @Test
    public void jumpsToTheLastReadChapter() {
        // reading chapter 2 leaves its bookmark, as the reader does
        Intent bookmark = new Intent().putExtra(RefreshIxlaTorMetadata.EXTRA_TAG, RefreshIxlaTorMetadata.TAG_BOOKMARK)
                .putExtra("manga_id", "5002").putExtra("pagenum", 3);
        // Sends the same bookmark intent the reader would send, then waits until the bookmark
        // table holds exactly that one row before the page opens.
        RefreshIxlaTorMetadata.dispatch(context, bookmark);
        CatalogueSync.await(() -> {
            try (Cursor cursor = context.getContentResolver().query(IxlaTorMetadataProvider.MANGA_BOOKMARK_URI, null, null, null, null)) {
                return cursor.getCount() == 1;
            }
        });

        Intent intent = new Intent(context, SeriesViewLiveDataActivity.class).putExtra("SERIES_VIEW_EXTRA_SERIES_ID", "101")
                .putExtra("SERIES_VIEW_EXTRA_JUMP_TO_LAST_READ_CHAPTER", true);
        SeriesViewLiveDataActivity activity = Robolectric.buildActivity(SeriesViewLiveDataActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.series_tabs);
        // With the jump flag set, the page selects tab position 1 and the pager's item 1, both the
        // chapters tab, and shows the bookmarked chapter as last read.
        CatalogueSync.await(() -> tabs.getSelectedTabPosition() == 1);
        assertEquals(SeriesTab.CHAPTERS, tabs.getTabAt(tabs.getSelectedTabPosition()).getTag());
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.series_pager)).getCurrentItem());
        assertEquals("Last read: Ch. 2: Ship's Log", ((TextView) activity.findViewById(R.id.series_last_read)).getText().toString());
    }

    @Test
    public void favoritesAreKeptForASignedInUserOnly() throws Exception {
        Button favorite = openSeries("102").findViewById(R.id.series_favorite);
        assertEquals("Add Favorite", favorite.getText().toString());
        // With no session, the click leaves the label at Add Favorite.
        favorite.performClick();
        // An always-true condition just gives pending work one pass before the label is checked
        // again.
        CatalogueSync.await(() -> true);
        assertEquals("Add Favorite", favorite.getText().toString());

        // A session is stored directly as JSON. No server login takes place.
        PreferenceHelper.saveLoginData(context, new JSONObject().put("login", "reader").put("user_id", "7")
                .put("session_token", "favorites-token").put("account_key", "key"));
        favorite = openSeries("102").findViewById(R.id.series_favorite);
        favorite.performClick();
        // Signed in, the label changes right after the click, without waiting.
        assertEquals("Favorited", favorite.getText().toString());
        // a new page of the series shows it as a favorite, from the user's document
        Button again = openSeries("102").findViewById(R.id.series_favorite);
        // A new page reads the favorite back, so the label may change only after loading. The test
        // waits for it instead of asserting once.
        CatalogueSync.await(() -> "Favorited".equals(again.getText().toString()));
    }
}
