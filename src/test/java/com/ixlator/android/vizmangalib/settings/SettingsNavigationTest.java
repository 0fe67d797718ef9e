/*
 * Taps each row of SettingsActivity in turn and checks the intent it starts. In-app screens are
 * checked by target class; web pages, the store and the system notification settings are checked
 * by URL, data or action. tap looks only at rows laid out on screen and clicks the one whose title
 * matches. It then idles the main looper so the click's posted navigation runs, and takes the
 * started intent. Rows are matched on the title alone, so the signed-out account row is found as
 * "Account" without its subtitle.
 */
package com.ixlator.android.vizmangalib.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.account.view.activity.BaseAccountActivity;
import com.ixlator.android.vizmangalib.activities.FeedbackActivity;
import com.ixlator.android.vizmangalib.activities.StorageActivity;
import com.ixlator.android.vizmangalib.activities.ThemeActivity;
import com.ixlator.android.vizmangalib.activities.WebviewActivity;
import com.ixlator.android.vizmangalib.continuereading.settings.activity.ContinueReadingSettingsActivity;
import com.ixlator.android.vizmangalib.settings.view.activity.SettingsActivity;
import com.ixlator.android.vizmangalib.subscribe.view.activity.BaseSubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each settings row opens its screen, through the settings navigation (NavigationHandler kind 5). */
@RunWith(RobolectricTestRunner.class)
public class SettingsNavigationTest {

    private static Intent tap(SettingsActivity activity, String title) {
        RecyclerView list = activity.requireViewById(R.id.rv_settings);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView rowTitle = row.findViewById(R.id.settings_row_title);
            // A null title view marks a row that is not an item, and that row is skipped.
            if (rowTitle != null && rowTitle.getText().toString().equals(title)) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // Taking the intent also clears it, so the next tap cannot see a stale one. Null
                // here means the click started nothing.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("No row " + title);
    }

    /**
     * Compares class names because the intent carries only the component name.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachRowOpensItsScreen() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertOpens(BaseAccountActivity.class, tap(activity, "Account"));
        assertOpens(BaseSubscriptionActivity.class, tap(activity, "IxlaTor Manga Subscription"));
        assertOpens(ContinueReadingSettingsActivity.class, tap(activity, "Continue Reading"));
        assertOpens(ThemeActivity.class, tap(activity, "Theme"));
        // The rating row opens the store by its market URI, not by a class.
        assertEquals("market://details?id=com.ixlator.android", tap(activity, "Rate This App").getDataString());
        assertOpens(StorageActivity.class, tap(activity, "Downloads"));
        assertOpens(FeedbackActivity.class, tap(activity, "Feedback"));
        Intent about = tap(activity, "About");
        assertOpens(WebviewActivity.class, about);
        // The About page gets HTML in its data extra instead of a URL, and that HTML refers to the
        // dark logo asset.
        assertTrue(about.getStringExtra("data").contains("file:///android_asset/vizlogo_dark.png"));
        assertEquals("file:///android_asset/settings_ratings_dark.html", tap(activity, "Ratings").getStringExtra("url"));
        assertEquals("https://api.comics.example/manga/manga_copyright?device_id=4&viz_app_id=1",
                tap(activity, "Copyrights").getStringExtra("url"));
        assertEquals(WebviewActivity.PRIVACY_POLICY_URL, tap(activity, "Privacy Policy").getStringExtra("url"));
        // Notifications go to the system screen, so the action and package extra are checked
        // instead of a component.
        Intent notifications = tap(activity, "Notifications");
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notifications.getAction());
        assertEquals("com.ixlator.android", notifications.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }
}
