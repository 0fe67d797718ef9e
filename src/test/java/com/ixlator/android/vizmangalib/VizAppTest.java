/*
 * Checks two app-wide behaviours against the replacement server. The first is that session caches
 * are kept or cleared depending on how long the app stayed in the background. The second is that
 * the announcement and home rows come from the configuration fetched at start. The first test
 * fakes elapsed time by rewriting VizApp's private lastBackgroundTime between stop and restart;
 * the second waits through CatalogueSync until the fetched values reach the prefs and the screens.
 */
package com.ixlator.android.vizmangalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixlator.android.vizmangalib.activities.HomeActivity;
import com.ixlator.android.vizmangalib.activities.StoreActivity;
import com.ixlator.android.vizmangalib.datastore.LocalDatabase;
import com.ixlator.android.vizmangalib.serieslist.CatalogueSync;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import apiserver.ApiServer;
import unnamed.HomeRow;
import unnamed.HomeSection;
import unnamed.PrefUtils;
import unnamed.SessionCache;

@RunWith(RobolectricTestRunner.class)
public class VizAppTest {

    private static ApiServer server;

    /** Up before the app starts (Robolectric makes the app before each test), as a backend would be. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // The remote config instance is shared through getInstance, so it is reset once every test
        // here has run, leaving no fetched values behind.
        FirebaseRemoteConfig.getInstance().reset();
    }

    /** Sends the app to the background, then back after the given time. */
    private static void backgroundFor(ActivityController<Activity> activity, Duration duration) throws Exception {
        activity.pause().stop();
        // The process counts as stopped a moment after its last activity stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // VizApp reads the wall clock, which the test cannot move: move the recorded stop instead.
        Field lastBackgroundTime = VizApp.class.getDeclaredField("lastBackgroundTime");
        lastBackgroundTime.setAccessible(true);
        VizApp app = (VizApp) RuntimeEnvironment.getApplication();
        // For example, for 29 minutes 1,740,000 ms are subtracted, so the recorded stop lies 29
        // minutes plus the little real time that has passed before now.
        lastBackgroundTime.setLong(app, lastBackgroundTime.getLong(app) - duration.toMillis());
        // Restarting and resuming brings the app back to the foreground, where the recorded stop
        // is compared with the wall clock.
        activity.restart().resume();
    }

    @Test
    public void sessionCachesAreClearedOnlyAfterThirtyMinutesInTheBackground() throws Exception {
        // The framework creates the manifest's providers at process start; Robolectric does not.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.ixlator.android.androidx-startup");
        // A bare Activity is enough, because the caches are process-wide singletons and only an
        // activity's stop and start matter.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        SessionCache.INSTANCE.getItemCache().put("series", "cached");
        SessionCache.INSTANCE.getDetailCache().put("manga", "cached");

        // 29 minutes keeps the caches and 31 minutes clears both, so the app's limit lies between
        // the two. Each call measures from the stop it has just recorded.
        backgroundFor(activity, Duration.ofMinutes(29));
        assertEquals("cached", SessionCache.INSTANCE.getItemCache().get("series"));

        backgroundFor(activity, Duration.ofMinutes(31));
        assertTrue(SessionCache.INSTANCE.getItemCache().isEmpty());
        assertTrue(SessionCache.INSTANCE.getDetailCache().isEmpty());
    }

    @Test
    public void theConfigurationFetchedAtStartShowsTheAnnouncementAndItsRowsOnHomeAndInTheStore() throws Exception {
        // Drops the database singleton, so this test's app builds its own instead of reusing an
        // earlier one.
        LocalDatabase.INSTANCE = null;
        String announcement = "IX Weekly #2 is free to read this week";
        // Waits until the configuration fetched at start has stored announcement_text, before any
        // screen opens.
        CatalogueSync.await(() -> PrefUtils.getString(RuntimeEnvironment.getApplication(), "announcement_text") != null);

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The map holds the live rows, so the wait below sees them change as data arrives.
        Map<HomeSection, HomeRow> rows = home.get().getSectionMap();
        CatalogueSync.await(() -> CatalogueSync.texts(home.get().getWindow().getDecorView()).contains(announcement)
                && rows.get(HomeSection.FEATURED_CHAPTERS).isVisible() && rows.get(HomeSection.TAGGED_SERIES_1).isVisible());
        assertEquals("Staff Picks", rows.get(HomeSection.TAGGED_SERIES_1).getTitle());
        home.pause().stop().destroy();

        // The store reads the same stored configuration, so the announcement is expected at once,
        // with no wait.
        ActivityController<StoreActivity> store = Robolectric.buildActivity(StoreActivity.class).setup();
        assertTrue(CatalogueSync.texts(store.get().getWindow().getDecorView()).contains(announcement));
        store.pause().stop().destroy();
    }
}
