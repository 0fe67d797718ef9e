/*
 * Starts the ApiServer, opens AdminActivity under Robolectric and waits for its list to fill from
 * the refresh the screen starts, then checks the three action bar tabs and the info text on the
 * third. The finally block stops the server even if an assertion fails.
 */
package com.ixlator.android.vizmangalib.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import apiserver.ApiServer;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.AdminActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The admin screen: it refreshes the catalogue on open and shows it in its tabs. */
@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {

    @Test
    public void opensRefreshedWithItsTabs() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            AdminActivity activity = Robolectric.buildActivity(AdminActivity.class).setup().get();
            ListView list = activity.requireViewById(R.id.list);
            // Polls up to 500 times, 20 ms apart (about ten seconds), idling the main looper so
            // the refreshed rows reach the adapter.
            for (int i = 0; i < 500 && list.getCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The catalogue's volumes and chapters, from the refresh the screen started.
            assertTrue(list.getCount() > 0);

            ActionBar bar = activity.getSupportActionBar();
            assertEquals(3, bar.getTabCount());
            // After the third tab (index 2) is selected and the looper idled, the container holds
            // only that tab's page, whose info text reports 4 series.
            bar.selectTab(bar.getTabAt(2));
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup container = activity.requireViewById(R.id.admin_tab_container);
            assertEquals(1, container.getChildCount());
            assertTrue(((TextView) activity.requireViewById(R.id.info_text)).getText().toString().contains("Series: 4"));
        } finally {
            server.stop();
        }
    }
}
