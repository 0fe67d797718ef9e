/*
 * Covers the list-based settings screen. It checks the account row's subtitle when signed out,
 * that rows open the feedback, privacy and about screens with the right extras, and that the
 * favorites tab in the bottom bar starts a list screen. tap finds a row by comparing each adapter
 * item to the label, clicks it with a freshly built row view, and returns the intent that the
 * click started.
 */
package com.ixlator.android.vizmangalib.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.FeedbackActivity;
import com.ixlator.android.vizmangalib.activities.SettingsListActivity;
import com.ixlator.android.vizmangalib.activities.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older screens' settings list: rows matched by their labels. */
@RunWith(RobolectricTestRunner.class)
public class SettingsListActivityTest {

    private static Intent tap(SettingsListActivity activity, String label) {
        ListView list = activity.requireViewById(R.id.settings_listview);
        for (int i = 0; i < list.getCount(); i++) {
            // Adapter items are compared with equals, so the label must match the item exactly.
            if (list.getAdapter().getItem(i).equals(label)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // getNextStartedActivity removes the intent it returns, so each tap reads only its
                // own intent.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // Fails the test when no item matches the label.
        throw new AssertionError("No row " + label);
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingsListActivity activity = Robolectric.buildActivity(SettingsListActivity.class).setup().get();
        ListView list = activity.requireViewById(R.id.settings_listview);
        // Row 0 is the account row, and text2 holds its status line.
        TextView account = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
        assertEquals("Log In", account.getText().toString());

        assertEquals(FeedbackActivity.class.getName(), tap(activity, "Feedback").getComponent().getClassName());
        assertEquals(WebviewActivity.PRIVACY_POLICY_URL, tap(activity, "Privacy Policy").getStringExtra("url"));
        assertEquals("About", tap(activity, "About").getStringExtra("title"));

        // the bottom bar: settings is this screen's tab; another tab opens its list
        activity.requireViewById(R.id.bott_navigation_favorites).performClick();
        assertEquals("NAV_CONTEXT_FAVORITES", shadowOf(activity).getNextStartedActivity().getStringExtra("NAV_CONTEXT"));
    }
}
