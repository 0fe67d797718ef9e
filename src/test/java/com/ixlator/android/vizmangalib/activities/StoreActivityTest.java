/*
 * Checks that each item in the store's options menu starts the expected activity, and that the
 * refresh item shows a toast. A PopupMenu supplies a real Menu, which is filled by calling
 * onCreateOptionsMenu and then onPrepareOptionsMenu directly.
 */
package com.ixlator.android.vizmangalib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.PopupMenu;

import com.ixlator.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older store's menu: the screens it opens, and the refresh. */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    private static String opened(StoreActivity store, Menu menu, int itemId) {
        // Each call takes the next started activity from the shadow's queue, so menu items must be
        // checked one at a time, in order.
        store.onOptionsItemSelected(menu.findItem(itemId));
        return shadowOf(store).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theMenuOpensItsScreens() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        Menu menu = new PopupMenu(store, null).getMenu();
        store.onCreateOptionsMenu(menu);
        // onPrepareOptionsMenu is where the admin item's visibility is set, so it has to run after
        // the menu is built.
        store.onPrepareOptionsMenu(menu);
        // not a developer's (debuggable) build: no admin item
        assertFalse(menu.findItem(R.id.admin_menu_item).isVisible());

        assertEquals(SeriesListActivity.class.getName(), opened(store, menu, R.id.series_menu_item));
        assertEquals(LibraryActivity.class.getName(), opened(store, menu, R.id.my_manga_menu_item));
        assertEquals(LoginActivity.class.getName(), opened(store, menu, R.id.account_menu_item));
        assertEquals(SettingsListActivity.class.getName(), opened(store, menu, R.id.settings_menu_item));
        // Calling onOptionsItemSelected directly bypasses visibility, so the hidden admin item
        // still starts AdminActivity.
        assertEquals(AdminActivity.class.getName(), opened(store, menu, R.id.admin_menu_item));

        store.onOptionsItemSelected(menu.findItem(R.id.refresh_metadata));
        assertEquals("Refreshing the store…", ShadowToast.getTextOfLatestToast());
    }
}
