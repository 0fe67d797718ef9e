/*
 * Checks the settings list as SettingsActivity builds it: the row texts when signed out and signed
 * in, the consent dialog behind the tracking row, and that choosing the dark theme also darkens a
 * settings screen already open behind it. rowTexts reads only the rows laid out on screen, so all
 * thirteen rows must fit the Robolectric display to be seen. Preferences and the stored night mode
 * are written before the activity is built, because the screen reads them when it is created.
 */
package com.ixlator.android.vizmangalib.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.ThemeActivity;
import com.ixlator.android.vizmangalib.settings.view.activity.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ConsentManagementUseCase;
import unnamed.ConsentManagementUseCaseImpl;

import unnamed.PrefUtils;
import unnamed.PreferenceHelper;

/** The settings screen as Home's account menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The texts of the item rows on screen: title, and subtitle when one shows. */
    static List<String> rowTexts(SettingsActivity activity) {
        RecyclerView list = activity.requireViewById(R.id.rv_settings);
        List<String> texts = new ArrayList<>();
        // getChildCount counts only the attached children, so rows scrolled off screen are not
        // listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.settings_row_title);
            // Rows without the title view are not items and are skipped.
            if (title == null) {
                continue;
            }
            TextView subtitle = row.findViewById(R.id.settings_row_subtitle);
            // Every titled row must also carry the subtitle view. A visible subtitle is joined
            // with a space, so title "Account" and subtitle "Log In" give "Account Log In".
            texts.add(subtitle.getVisibility() == View.VISIBLE ? title.getText() + " " + subtitle.getText() : title.getText().toString());
        }
        return texts;
    }

    @Test
    public void signedOutTheAccountRowAsksToLogIn() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The About row embeds this version name. A null name is expected to appear as "0.0".
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;

        List<String> texts = rowTexts(activity);
        // Both order and exact text matter, and the About entry keeps its trailing space.
        assertEquals(List.of("Account Log In", "IxlaTor Manga Subscription", "Continue Reading", "Theme",
                "Rate This App", "Downloads", "Feedback", "About (Version " + (version == null ? "0.0" : version) + ") ", "Ratings", "Copyrights",
                "Privacy Policy", "Tracking Preferences", "Notifications"), texts);
    }

    @Test
    public void theTrackingRowAsksForConsentAndKeepsTheAnswer() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Read from the activity's own field, so the test sees the same instance that the row
        // updates.
        ConsentManagementUseCase consent = activity.consentManagementUseCase;
        assertTrue(consent.isConsentRequired());

        RecyclerView list = activity.requireViewById(R.id.rv_settings);
        // The loop does not break, so every row with that title gets clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.settings_row_title);
            if (title != null && title.getText().toString().equals("Tracking Preferences")) {
                list.getChildAt(i).performClick();
            }
        }
        // The first idle lets the click's work run and show the dialog before it is fetched. The
        // second idle runs the positive button's handling.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(consent.isConsentRequired());
        // After acceptance, the status read through the impl's SDK field must be 1.
        assertEquals(1, ((ConsentManagementUseCaseImpl) consent).oneTrustSdk.getConsentStatus());
    }

    @Test
    public void signedInTheAccountRowShowsTheLogin() {
        // Written before the activity is built, because the account row's subtitle is chosen at
        // creation from the stored user id and login.
        PreferenceHelper.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(PreferenceHelper.KEY_USER_ID, "7").putString(PreferenceHelper.KEY_LOGIN, "reader").apply();

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertEquals("Account (reader)", rowTexts(activity).get(0));
    }

    /**
     * Resolves the theme background with references followed, so data holds a color. Luminance
     * below 0.5 counts as dark: white at 1.0 is light and black at 0.0 is dark.
     */
    private static boolean isDark(Activity activity) {
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        return Color.luminance(background.data) < 0.5f;
    }

    @Test
    public void darkThemeTurnsTheOpenScreensDark() {
        // As the splash screen leaves it on a new install: the system's mode.
        PrefUtils.putInt("preference_night_mode", RuntimeEnvironment.getApplication(), -1);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Robolectric's system mode starts out not night, so following it gives a light screen.
        assertFalse(isDark(settings.get()));
        // Paused and stopped as if the theme screen covered it. The later check proves the change
        // reaches screens that are not in front.
        settings.pause().stop();
        ActivityController<ThemeActivity> theme = Robolectric.buildActivity(ThemeActivity.class).setup();
        try {
            theme.get().requireViewById(R.id.theme_dark).performClick();
            // Idling after the click lets any posted theme change or recreation run before the
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(isDark(theme.get()));
            assertTrue(isDark(settings.get()));
        } finally {
            // The default night mode is process-wide static state. It is reset even when an
            // assertion fails, so it does not leak into later tests.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            shadowOf(Looper.getMainLooper()).idle();
            theme.pause().stop().destroy();
            settings.destroy();
        }
    }
}
