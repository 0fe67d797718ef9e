/*
 * Seeds manga and subscription rows directly into IxlaTorMetadataProvider, opens LibraryActivity
 * under Robolectric and reads each tab's ListView through shown(). Going by the seeded flags, the
 * first tab lists purchased volumes, the second downloaded ones and the third subscription issues.
 * The series filter in the options menu narrows the list to one series. shown() waits for the
 * background loader before reading titles, so every assertion sees a list that has filled.
 */
package com.ixlator.android.vizmangalib.library;

import com.ixlator.android.vizmangalib.serieslist.CatalogueSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.LibraryActivity;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My Manga: the purchased, downloaded and issue tabs, and the series filter. */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Writes one volume row. The list shows it as the series, ", Vol. " and the volume number:
     * ("Harbor Lights", 1) shows "Harbor Lights, Vol. 1".
     */
    private void manga(String id, String series, int volume, int purchased, int downloaded) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("series_title", series);
        values.put("series_title_sort", series);
        // A volume is titled by its series' name, as the backend serves it.
        values.put("title", series);
        values.put("volume", volume);
        values.put("purchased", purchased);
        values.put("downloaded", downloaded);
        resolver.insert(IxlaTorMetadataProvider.MANGA_URI, values);
    }

    private static List<String> shown(LibraryActivity activity) throws InterruptedException {
        // Idles the main looper 50 times, 10 ms apart, before polling for a non-empty list; a tab
        // with no rows makes the wait fail.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The loader queries in the background: a slow machine needs longer.
        CatalogueSync.await(() -> ((ListView) activity.requireViewById(R.id.list)).getCount() > 0);
        ListView list = activity.requireViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row view is built through the adapter, so all rows are read and not only those
            // laid out; every row view must itself be a TextView.
            titles.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        // One tab's list at a time: the container holds a single page.
        assertEquals(1, ((android.view.ViewGroup) activity.requireViewById(R.id.my_manga_tab_container)).getChildCount());
        return titles;
    }

    @Test
    public void theTabsListPurchasesDownloadsAndIssues() throws Exception {
        // 1001 is purchased only, 2001 is purchased and downloaded, and 2002 is neither.
        manga("1001", "Harbor Lights", 1, 1, 0);
        manga("2001", "The Clockwork Fox", 1, 1, 1);
        manga("2002", "The Clockwork Fox", 2, 0, 0);
        ContentValues issue = new ContentValues();
        // An entitled issue with an issue_date gives the issues tab one row.
        issue.put("id", "9001");
        issue.put("entitled", 1);
        issue.put("issue_date", 1735689600L);
        resolver.insert(IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI, issue);

        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // The first tab lists the purchased volumes, so 2002 is left out.
        assertEquals(List.of("Harbor Lights, Vol. 1", "The Clockwork Fox, Vol. 1"), shown(activity));
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(3, bar.getTabCount());

        bar.selectTab(bar.getTabAt(1));
        // The second tab keeps only the downloaded volume, 2001.
        assertEquals(List.of("The Clockwork Fox, Vol. 1"), shown(activity));
        bar.selectTab(bar.getTabAt(2));
        // Issues are titled from their date after an "Issue of " prefix; the date text isn't
        // checked.
        assertTrue(shown(activity).get(0).startsWith("Issue of "));
    }

    @Test
    public void theFilterShowsOneSeries() throws Exception {
        manga("1001", "Harbor Lights", 1, 1, 0);
        manga("2001", "The Clockwork Fox", 1, 1, 0);
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        shown(activity);
        // The action bar's menu, as the screen was handed it.
        Menu menu = activity.menu;

        Menu choices = menu.findItem(R.id.filter_menu_item).getSubMenu();
        // Three choices for two seeded series; index 2 is The Clockwork Fox.
        assertEquals(3, choices.size());
        MenuItem fox = choices.getItem(2);
        assertEquals("The Clockwork Fox", fox.getTitle().toString());
        // The choice is passed to onOptionsItemSelected, as a tap in the action bar menu would
        // pass it.
        activity.onOptionsItemSelected(fox);

        assertEquals(List.of("The Clockwork Fox, Vol. 1"), shown(activity));
        // The first item of the menu now names the active filter.
        assertEquals("Filter: One Series", menu.getItem(0).getTitle().toString());
    }
}
