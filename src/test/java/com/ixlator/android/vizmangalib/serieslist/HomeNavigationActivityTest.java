/*
 * Exercises the activity that hosts the bottom-navigation lists, started with the NAV_CONTEXT
 * extra. One test walks the tabs from Browse. It checks where the list starts, the signed-out
 * favorites panel and the empty downloads panel, and that the first tab hands off to HomeActivity.
 * The other test signs a user in, marks a series favorite from its page, and expects it on the
 * favorites tab. tearDown clears the saved session so a signed-in user cannot carry into the next
 * test.
 */
package com.ixlator.android.vizmangalib.serieslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.HomeActivity;
import com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity;
import com.ixlator.android.vizmangalib.serieslist.view.activity.HomeNavigationActivity;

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

/** The bottom-navigation lists, started as Home's bottom bar starts them. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        CatalogueSync.syncCatalogue(context);
    }

    @After
    public void tearDown() {
        PreferenceHelper.clearSession(context);
        server.stop();
    }

    @Test
    public void eachTabShowsItsListOrItsEmptyState() {
        Intent intent = new Intent(context, HomeNavigationActivity.class).putExtra("NAV_CONTEXT", "NAV_CONTEXT_BROWSE");
        HomeNavigationActivity activity = Robolectric.buildActivity(HomeNavigationActivity.class, intent).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation_library);
        RecyclerView list = activity.findViewById(R.id.recyclerviewSeriesList);
        // Browse starts with all four series laid out and the browse item selected.
        CatalogueSync.await(() -> list.getChildCount() == 4);
        assertEquals(R.id.bott_navigation_browse, nav.getSelectedItemId());
        // The list starts below the window's action bar.
        int[] firstRow = new int[2];
        list.getChildAt(0).getLocationInWindow(firstRow);
        // Finds the platform's action bar container by its framework id name. The first row's top,
        // in window coordinates, must not be above the bar's bottom.
        View bar = activity.getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
        assertTrue(firstRow[1] >= bar.getBottom());

        // Clicks the second child, after which the favorites item must be selected. With no one
        // signed in, the no-content panel shows.
        nav.getChildAt(1).performClick();
        CatalogueSync.await(() -> activity.findViewById(R.id.no_content).getVisibility() == View.VISIBLE);
        assertEquals(R.id.bott_navigation_favorites, nav.getSelectedItemId());
        // texts lists visible text views in layout order, buttons included: the message, the hint
        // and both buttons.
        assertEquals(List.of("Sign in to keep your favorite series.", "Browse the catalogue to find a series.", "Browse Series", "Sign in"),
                CatalogueSync.texts(activity.findViewById(R.id.no_content)));

        nav.getChildAt(2).performClick();
        // Waits for the Downloads title before the panel. Otherwise the favorites panel, still
        // visible, would satisfy the next wait.
        CatalogueSync.await(() -> "Downloads".contentEquals(activity.getTitle()));
        CatalogueSync.await(() -> activity.findViewById(R.id.no_content).getVisibility() == View.VISIBLE);
        // The downloads panel has the same hint and browse button but no sign-in button.
        assertEquals(List.of("Volumes you download are listed here.", "Browse the catalogue to find a series.", "Browse Series"),
                CatalogueSync.texts(activity.findViewById(R.id.no_content)));

        nav.getChildAt(0).performClick();
        // The first child leaves this activity and starts HomeActivity.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void theFavoritesTabListsTheSignedInUsersFavorites() throws Exception {
        // Saves a session for user 8 directly, so the app sees a signed-in user without a sign-in
        // screen.
        PreferenceHelper.saveLoginData(context, new JSONObject().put("login", "reader").put("user_id", "8")
                .put("session_token", "favorites-tab-token").put("account_key", "key"));
        Intent page = new Intent(context, SeriesViewLiveDataActivity.class).putExtra("SERIES_VIEW_EXTRA_SERIES_ID", "102");
        SeriesViewLiveDataActivity series = Robolectric.buildActivity(SeriesViewLiveDataActivity.class, page).setup().get();
        // Waits until the button reads "Add Favorite" before clicking, so the click adds the
        // series rather than removing it.
        CatalogueSync.await(() -> "Add Favorite".contentEquals(((TextView) series.findViewById(R.id.series_favorite)).getText()));
        series.findViewById(R.id.series_favorite).performClick();

        Intent intent = new Intent(context, HomeNavigationActivity.class).putExtra("NAV_CONTEXT", "NAV_CONTEXT_FAVORITES");
        HomeNavigationActivity activity = Robolectric.buildActivity(HomeNavigationActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerviewSeriesList);
        CatalogueSync.await(() -> list.getChildCount() > 0);
        // Series 102 appears as The Clockwork Fox, the only favorite.
        assertEquals(List.of("The Clockwork Fox"), BrowseActivityTest.titles(list));
    }
}
