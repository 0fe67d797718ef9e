/*
 * Covers HomeActivity against the replacement server: splash to home, the sign-in and tracking
 * consent prompts, the on-sale, continue and announcement rows, deprecation messages, and where
 * row titles lead. Each test starts a server and resets process-wide singletons and flags in
 * startServer. Every Home a test builds is recorded in started so stopServer can destroy it.
 * CatalogueSync.await waits for rows that background loading fills. Dialog checks read
 * ShadowAlertDialog's latest dialog, so tests call reset after answering one, which makes a later
 * null meaningful.
 */
package com.ixlator.android.vizmangalib.activities;

import com.ixlator.android.vizmangalib.serieslist.CatalogueSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.datastore.LocalDatabase;
import com.ixlator.android.vizmangalib.serieslist.view.activity.BrowseActivity;
import com.ixlator.android.vizmangalib.serieslist.view.activity.LatestChaptersActivity;
import com.ixlator.android.vizmangalib.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import com.google.firebase.auth.FirebaseAuth;
import org.json.JSONObject;
import unnamed.DialogState;
import unnamed.HomeRow;
import unnamed.HomeSection;
import unnamed.PrefUtils;
import unnamed.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        // A new process in each test: the app's process-wide state starts over.
        LocalDatabase.INSTANCE = null;
        PrefUtils.setStartupState(0);
        DialogState.setDialogVisible(false);
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Stores a session for "reader" straight into the prefs, with no server round trip.
     */
    private static void signIn() throws Exception {
        PreferenceHelper.saveLoginData(RuntimeEnvironment.getApplication(),
                new JSONObject().put("login", "reader").put("user_id", "7").put("session_token", "token"));
    }

    /**
     * Filled in build order by every test that creates a Home, so stopServer can destroy them all.
     */
    private final List<ActivityController<HomeActivity>> started = new ArrayList<>();

    @After
    public void stopServer() {
        // Screens left running would act on later tests' state.
        for (ActivityController<HomeActivity> home : started) {
            home.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void splashOpensHomeWhoseRowsShowTheCatalogue() throws Exception {
        // Under Robolectric the splash only records the Home start; that recorded intent is then
        // used to build Home as the splash launched it.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        this.started.add(controller);
        HomeActivity home = controller.get();
        View root = home.getWindow().getDecorView();
        // Home keeps its splash view until loading ends; "Harbor Lights" among the texts shows
        // that catalogue rows are drawn.
        CatalogueSync.await(() -> home.getSplashView() == null && CatalogueSync.texts(root).contains("Harbor Lights"));

        // The genres and the volume rows (on sale now, the newest volumes) further down the list: each row
        // is scrolled into view in turn, as how many of them fit on one screen differs between machines.
        assertTrue(home.getSectionMap().get(HomeSection.ON_SALE).isVisible());
        ListView list = home.getStoreMangaList();
        Set<String> seen = new HashSet<>();
        CatalogueSync.await(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                // setSelection brings row i into view and idling lays it out, so its texts join
                // seen. The await repeats the sweep until all four strings have appeared.
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                seen.addAll(CatalogueSync.texts(root));
            }
            return seen.containsAll(List.of("The Clockwork Fox", "Drama", "On Sale", "New Volumes"));
        });
    }

    /**
     * Builds and records a Home and waits only until its splash view is gone, so its rows may
     * still be loading.
     */
    private HomeActivity startHome() throws InterruptedException {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        started.add(controller);
        HomeActivity home = controller.get();
        CatalogueSync.await(() -> home.getSplashView() == null);
        return home;
    }

    @Test
    public void aSignedOutUserIsAskedOnceToSignInAndASignedInUserGetsRecommendations() throws Exception {
        PrefUtils.setStartupState(0);
        HomeActivity signedOut = startHome();
        CatalogueSync.await(() -> signedOut.getSectionMap().get(HomeSection.ON_SALE).isVisible());
        assertFalse(signedOut.getSectionMap().get(HomeSection.RECOMMENDED).isVisible());
        // The tracking consent question shows over the prompt; answered, it is not asked again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The consent question was the latest alert; after it is answered, the sign-in prompt is
        // the dialog shown just before it.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        AlertDialog prompt = (AlertDialog) shown.get(shown.size() - 2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sign_in_prompt),
                shadowOf(prompt).getMessage().toString());
        prompt.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // reset clears the recorded latest alert, so the null check below sees only what the next
        // Home shows.
        ShadowAlertDialog.reset();

        // Asked once: the next Home does not ask again.
        startHome();
        // A second signed-out Home in the same test shows no alert at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The startup state goes back to 0 as before the first Home, so the only change is the
        // stored session; the signed-in Home still shows no alert.
        PrefUtils.setStartupState(0);
        signIn();
        HomeActivity signedIn = startHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Recommendations (the catalogue's featured series) only for a signed-in user.
        CatalogueSync.await(() -> signedIn.getSectionMap().get(HomeSection.RECOMMENDED).isVisible());
    }

    @Test
    public void homeAsksForTrackingConsentAtFirstStartAndNotAgainOnceAnswered() throws Exception {
        signIn();
        // With a stored session, the consent dialog is the latest alert after one idle.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        // Declining also counts as an answer: after a pause and resume, no alert is shown.
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theOnSaleRowShowsOnlyVolumesWhoseSaleWindowHoldsNow() throws Exception {
        ContentValues expired = new ContentValues();
        expired.put("id", "9001");
        expired.put("title", "Expired Sale, Vol. 1");
        expired.put("published", 1);
        // A window from 1 to 2 on the epoch clock ended long ago, so this published volume must
        // stay out of the row.
        expired.put("sale_start_time", 1);
        expired.put("sale_stop_time", 2);
        RuntimeEnvironment.getApplication().getContentResolver().insert(IxlaTorMetadataProvider.MANGA_URI, expired);

        HomeActivity home = startHome();
        HomeRow onSale = home.getSectionMap().get(HomeSection.ON_SALE);
        CatalogueSync.await(onSale::isVisible);
        // The row's covers come from its RecyclerView; one item means every volume outside its
        // window, the inserted one included, was left out.
        RecyclerView covers = onSale.getView(home.getStoreMangaList()).findViewById(R.id.home_row_list);
        // Of the catalogue, only Harbor Lights vol. 2 is on sale now.
        assertEquals(1, covers.getAdapter().getItemCount());
    }

    @Test
    public void aPostponedDeprecationMessageWaitsAndANegativeTimeSuppressesIt() throws Exception {
        signIn();
        HomeActivity home = startHome();

        home.onAppStatusReceived("deprecated", "Please update");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please update", shadowOf(message).getMessage().toString());
        // After the negative button, the same status sent right away shows no dialog.
        message.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();

        home.onAppStatusReceived("deprecated", "Please update");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // -1 in PREF_SHOW_DEPRECATED_MSG_AFTER suppresses the message, while storing 0 lets the
        // next status show it again.
        PrefUtils.putLong(-1L, home, "PREF_SHOW_DEPRECATED_MSG_AFTER");
        home.onAppStatusReceived("deprecated", "Please update");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        PrefUtils.putLong(0L, home, "PREF_SHOW_DEPRECATED_MSG_AFTER");
        home.onAppStatusReceived("deprecated", "Please update");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theContinueRowShowsTheSeriesBeingReadOnlyWhenNotCaughtUp() throws Exception {
        ContentValues bookmark = new ContentValues();
        bookmark.put("manga_id", "1001");
        bookmark.put("page", 3);
        // A bookmark on page 3 of series 1001 gives Home a series being read.
        RuntimeEnvironment.getApplication().getContentResolver().insert(IxlaTorMetadataProvider.MANGA_BOOKMARK_URI, bookmark);

        HomeActivity caughtUp = startHome();
        CatalogueSync.await(() -> caughtUp.getSectionMap().get(HomeSection.ON_SALE).isVisible());
        // With only the bookmark, the continue row stays hidden; storing 0 under
        // preference_caught_up makes the next Home show it.
        assertFalse(caughtUp.getSectionMap().get(HomeSection.CONTINUE).isVisible());

        PrefUtils.putInt("preference_caught_up", RuntimeEnvironment.getApplication(), 0);
        HomeActivity reading = startHome();
        CatalogueSync.await(() -> reading.getSectionMap().get(HomeSection.CONTINUE).isVisible());
    }

    @Test
    public void theLatestChaptersTitleOpensTheLatestChaptersOtherTitlesTheSeriesList() throws Exception {
        HomeActivity home = startHome();
        CatalogueSync.await(() -> home.getSectionMap().get(HomeSection.LATEST_CHAPTERS).isVisible()
                && home.getSectionMap().get(HomeSection.ON_SALE).isVisible());
        ListAdapter rows = home.getSectionAdapter();
        int opened = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row's item id is the ordinal of its HomeSection, which maps adapter positions
            // back to sections.
            HomeSection section = HomeSection.values()[(int) rows.getItemId(i)];
            if (section != HomeSection.LATEST_CHAPTERS && section != HomeSection.ON_SALE) continue;
            // A fresh row view is built for each position and its title clicked.
            // getNextStartedActivity consumes each start, so each assert sees only the latest
            // click.
            rows.getView(i, null, home.getStoreMangaList()).findViewById(R.id.home_row_title).performClick();
            Class<?> screen = section == HomeSection.LATEST_CHAPTERS ? LatestChaptersActivity.class : BrowseActivity.class;
            assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            opened++;
        }
        // A count of two proves both rows were in the adapter, not only that their clicks opened
        // the right screens.
        assertEquals(2, opened);
    }

    @Test
    public void theAnnouncementShowsOnlyWhileItsWindowHolds() throws Exception {
        // announcement_valid_to is in seconds: now/1000 - 60 puts the end one minute ago, so the
        // first Home leaves the text out.
        PrefUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("announcement_text", "Weekend sale").putInt("announcement_bg_color", 0xFF1E5AA8)
                .putInt("announcement_text_color", 0xFFFFF8E1).putString("announcement_url_string", "https://www.ixlator.example/")
                .putLong("announcement_valid_to", System.currentTimeMillis() / 1000 - 60).apply();
        HomeActivity ended = startHome();
        assertFalse(CatalogueSync.texts(ended.getWindow().getDecorView()).contains("Weekend sale"));

        // With -1 stored as the end, the same announcement shows on the next Home.
        PrefUtils.putLong(-1L, RuntimeEnvironment.getApplication(), "announcement_valid_to");
        HomeActivity open = startHome();
        assertTrue(CatalogueSync.texts(open.getWindow().getDecorView()).contains("Weekend sale"));
    }
}
