/*
 * Runs the library screen: Purchases, Downloads and, when the loader finds any matching rows, a
 * WSJ Issues tab, each shown in my_manga_tab_container. In onResume a cursor loader with id 1 is
 * started; every result calls updateTabs with whether rows came back, and the tabs are rebuilt
 * only when that visibility flips. The tabs array maps action-bar positions to Tab values, and
 * currentTab decides whether the filter menu item is visible. The Menu captured in
 * onPrepareOptionsMenu is handed to the list fragments. WSJ visibility and the selected tab
 * position are saved and restored when the activity is recreated.
 */
package com.ixlator.android.vizmangalib.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ixlator.android.R;

import java.util.Locale;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import unnamed.ActivityUtils;
import unnamed.BaseActivity;
import unnamed.CursorLoaders;
import unnamed.MangaListFragment;
import unnamed.StorageUtils;
import unnamed.WsjIssuesFragment;

    public class LibraryActivity extends BaseActivity implements ActionBar.TabListener, LoaderManager.LoaderCallbacks<Cursor> {
    public enum Tab {
        PURCHASES("Purchases"),
        DOWNLOADS("Downloads"),
        WSJISSUES("WSJ Issues");

        public String label;

        Tab(String label) {
            this.label = label;
        }
    }

    /**
     * Tab arrays are indexed by action-bar position in onTabSelected and onTabReselected, so their
     * order is the on-screen order.
     */
    public static final Tab[] DEFAULT_TABS = new Tab[] {
            Tab.PURCHASES,
            Tab.DOWNLOADS
    };
    public static final Tab[] WSJ_TABS = new Tab[] {
            Tab.PURCHASES,
            Tab.DOWNLOADS,
            Tab.WSJISSUES
    };

    /**
     * Compared against the requested state in updateTabs to decide whether the tabs must be
     * rebuilt; starts false, so the first build uses DEFAULT_TABS.
     */
    public boolean showingWsjTab = false;

    /**
     * Stays null until updateTabs runs with a non-null action bar.
     */
    public Tab[] tabs;

    /**
     * Null until the first onPrepareOptionsMenu. Fragments created before then receive a null
     * menu.
     */
    public Menu menu;
    public Tab currentTab;
    /**
     * After a tab is selected, at most one of these three fragment fields is non-null.
     */
    public MangaListFragment purchasesFragment;
    public MangaListFragment downloadsFragment;
    public WsjIssuesFragment wsjFragment;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.my_manga_tab_container);
        
        ActivityUtils.setupActionBar(getLayoutInflater(), getSupportActionBar(),
                R.drawable.library, getString(R.string.mymanga_activity_name));

        // With no tabs yet, this builds the default tabs and selects Purchases, which creates
        // purchasesFragment before any menu exists.
        reloadTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.my_manga_menu, menu);
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        // The first tab's list was made in onCreate, before there was a menu.
        if (purchasesFragment != null && purchasesFragment.menu == null) {
            purchasesFragment.menu = menu;
            purchasesFragment.loadList();
        }
        
        updateFilterMenu();
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Items with id Menu.NONE count as filter choices: the item title is passed as the filter
        // to whichever list fragments exist.
        if (itemId == Menu.NONE) {
            if (this.purchasesFragment != null) {
                this.purchasesFragment.setFilter(item.getTitle().toString());
            }
            if (this.downloadsFragment != null) {
                this.downloadsFragment.setFilter(item.getTitle().toString());
            }

            if (this.menu != null) {
                // Item 0 of the menu is treated as the filter item; its title shows "off" when the
                // all-series choice is picked and "on" for any other filter.
                if (item.getTitle().equals(getString(R.string.all_series))) {
                    this.menu.getItem(0).setTitle(R.string.mymanga_filter_off);
                } else {
                    this.menu.getItem(0).setTitle(R.string.mymanga_filter_on);
                }
            }
            
            return true;
        } else if (itemId == R.id.store_menu_item) {
            Intent intent = new Intent(this, StoreActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.account_menu_item) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.settings_menu_item) {
            Intent intent = new Intent(this, SettingsListActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.manage_menu_item) {
            // Managing manga needs external storage; otherwise a message is shown and the item is
            // still consumed.
            if (!StorageUtils.isExternalStorageAvailable(true)) {
                ActivityUtils.showMessage(this, getString(R.string.external_storage_not_available_message));
            } else {
                Intent intent = new Intent(this, ManageMangaActivity.class);
                startActivity(intent);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing until both the menu and a current tab exist. The filter item is hidden on the
     * WSJ tab, and its title is reset to "off" on every call.
     */
    public final void updateFilterMenu() {
        if (this.menu == null || this.currentTab == null)
            return;
        final MenuItem filterItem = this.menu.findItem(R.id.filter_menu_item);
        filterItem.setVisible(currentTab == Tab.PURCHASES || currentTab == Tab.DOWNLOADS);
        filterItem.setTitle(R.string.mymanga_filter_off);
    }
    
    @Override
    public void onResume() {
        // initLoader reuses loader 1 if it already exists, so each resume delivers its cursor to
        // onLoadFinished again and may change the WSJ tab.
        getSupportLoaderManager().initLoader(1, null, this);

        super.onResume();
    }
    
    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

        // Tabs are rebuilt for the saved WSJ state before the saved position is selected, so a
        // saved position of 2 points at an existing WSJ tab. Position 0 is skipped because the
        // rebuild already selects the first tab.
        final boolean showingWsjTab = state.getBoolean("SHOWING_WSJ_TAB", false);
        updateTabs(showingWsjTab);

        final int selectedTabIndex = state.getInt("SELECTED_TAB");
        if (selectedTabIndex != 0 && getSupportActionBar() != null)
            getSupportActionBar().setSelectedNavigationItem(selectedTabIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        state.putBoolean("SHOWING_WSJ_TAB", showingWsjTab);
        // With at most one tab there is nothing to choose between, so position 0 is saved.
        if (tabs != null && tabs.length <= 1) {
            state.putInt("SELECTED_TAB", 0);
        } else {
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar == null) {
                state.putInt("SELECTED_TAB", 0);
                return;
            }

            final ActionBar.Tab selectedTab = actionBar.getSelectedTab();
            if (selectedTab == null) {
                state.putInt("SELECTED_TAB", 0);
            } else {
                state.putInt("SELECTED_TAB", selectedTab.getPosition());
            }
        }
    }

    public void reloadTabs() {
        updateTabs(showingWsjTab);
    }

    /**
     * Rebuilds only when WSJ visibility changes or there are no tabs yet. For example, if the
     * loader returns 5 rows while the default tabs are shown, true differs from false and three
     * tabs are built with Purchases selected.
     */
    public void updateTabs(boolean showWsj) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // if the tabs have changed
            if (showWsj != showingWsjTab || actionBar.getTabCount() < 1) {
                showingWsjTab = showWsj;
                tabs = showWsj ? WSJ_TABS : DEFAULT_TABS;

                // The first build switches the action bar into tab mode; later builds only clear
                // the old tabs.
                if (actionBar.getTabCount() > 0)
                    actionBar.removeAllTabs();
                else
                    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

                for (int i = 0; i < tabs.length; i++) {
                    final Tab tabInfo = tabs[i];
                    final ActionBar.Tab tab = actionBar.newTab();
                    ActivityUtils.setTabLabel(tab, tabInfo.label.toUpperCase(Locale.US));
                    tab.setTabListener(this);
                    // Adding tab 0 as selected fires onTabSelected, which creates that tab's
                    // fragment.
                    actionBar.addTab(tab, i, i == 0);
                }
                // A rebuild always ends on the first tab, so currentTab is reset to match it.
                currentTab = tabs[0];
            }

            // if just disabled wsj tab, select a different tab
            if (!showingWsjTab && currentTab == Tab.WSJISSUES) {
                actionBar.selectTab(actionBar.getTabAt(Tab.PURCHASES.ordinal()));
            }
        }
        // Runs even without an action bar; updateFilterMenu returns early if currentTab is still
        // null.
        updateFilterMenu();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab,
            FragmentTransaction ft) {
        // The position must be a valid index into tabs, which holds as long as tabs was built in
        // the same order as the action bar.
        currentTab = tabs[tab.getPosition()];

        updateFilterMenu();

        // Every selection creates a new fragment and drops the other references. Purchases and
        // Downloads use the same class and differ only in the ARG_LOADER value (1 or 3). The menu
        // is passed before loadList, but it may still be null on the first build.
        if (currentTab == Tab.PURCHASES) {
            this.purchasesFragment = new MangaListFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("ARG_LOADER", 1);
            this.purchasesFragment.setArguments(arguments);
            this.purchasesFragment.menu = menu;
            purchasesFragment.loadList();
            ft.replace(R.id.my_manga_tab_container, this.purchasesFragment);
            this.downloadsFragment = null;
            this.wsjFragment = null;
        } else if (currentTab == Tab.DOWNLOADS) {
            this.downloadsFragment = new MangaListFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("ARG_LOADER", 3);
            this.downloadsFragment.setArguments(arguments);
            this.downloadsFragment.menu = menu;
            downloadsFragment.loadList();
            ft.replace(R.id.my_manga_tab_container, this.downloadsFragment);
            this.purchasesFragment = null;
            this.wsjFragment = null;
        } else if (currentTab == Tab.WSJISSUES) {
            this.wsjFragment = new WsjIssuesFragment();
            ft.replace(R.id.my_manga_tab_container, this.wsjFragment);
            this.purchasesFragment = null;
            this.downloadsFragment = null;
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab,
            FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab,
            FragmentTransaction ft) {
        // Re-attaches the fragment stored for this tab by onTabSelected.
        Tab tabInfo = tabs[tab.getPosition()];

        if (tabInfo == Tab.PURCHASES) {
            ft.attach(this.purchasesFragment);
        } else if (tabInfo == Tab.DOWNLOADS) {
            ft.attach(this.downloadsFragment);
        } else if (tabInfo == Tab.WSJISSUES) {
            ft.attach(this.wsjFragment);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only loader 1 controls the tabs: any rows show the WSJ tab, and a count of 0 calls
        // updateTabs(false) and hides it.
        if (loader.getId() == 1) {
            updateTabs(cursor.getCount() > 0);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Once the loader's data is gone, the WSJ tab is removed.
        if (loader.getId() == 1) {
            updateTabs(false);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 1) {
            // Matches rows where any of the four flags is 1, with no selection arguments, sorted
            // by issue_date. Any other id gets a null loader.
            return CursorLoaders.createLoader(this, "entitled = 1 OR pending_action = 1 OR downloaded = 1 OR free = 1", null, "issue_date");
        }

        return null;
    }
}
