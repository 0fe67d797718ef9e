/*
 * Hosts one container that shows either MyMangaFragment or WeeklyIssuesFragment, chosen by the
 * AppVariant.APP value. For variant "1", onCreate builds two action-bar tabs, and the tab
 * callbacks swap the fragments in and out. For variant "3", a WeeklyIssuesFragment is committed
 * directly and no tabs are used. The two fragment fields are shared state: at most one is
 * non-null, and the menu methods read them to decide which list options to offer. The menu
 * captured in onPrepareOptionsMenu is reused by item selection and tab changes, and both skip menu
 * updates until it has been set.
 */
package com.ixlator.android.vizmangalib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.ixlator.android.vizmangalib.AppUtils;
import com.ixlator.android.vizmangalib.AppVariant;
import com.ixlator.android.vizmangalib.R;
import com.ixlator.android.vizmangalib.datastore.StorageUtils;
import com.ixlator.android.vizmangalib.fragments.MyMangaFragment;
import com.ixlator.android.vizmangalib.fragments.WeeklyIssuesFragment;

import java.util.Locale;

public class MyMangaActivity extends BaseActivity implements ActionBar.TabListener {

	private static final String TAG = MyMangaActivity.class.getSimpleName();
	
	private MyMangaFragment myMangaFragment;
	private WeeklyIssuesFragment weeklyIssuesFragment;
	private Menu menu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_manga_tab_container);

		if (AppVariant.APP == "1") {
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			getSupportActionBar().setTitle(R.string.mymanga_activity_name);
			getSupportActionBar().setLogo(R.drawable.viz_my_manga);
			ActionBar.Tab myMangaTab = getSupportActionBar().newTab();
			// The label is upper-cased with Locale.US so that the text does not change with the
			// device locale.
			AppUtils.setTabView(getLayoutInflater(), myMangaTab, TabType.MYMANGA.getName().toUpperCase(Locale.US));
			myMangaTab.setTabListener(this);
			// Adding the tab as selected fires onTabSelected, which creates MyMangaFragment. Each
			// tab's position equals its TabType ordinal, which the callbacks rely on.
			getSupportActionBar().addTab(myMangaTab, TabType.MYMANGA.ordinal(), true);
			ActionBar.Tab alphaTab = getSupportActionBar().newTab();
			alphaTab.setTabListener(this);
			AppUtils.setTabView(getLayoutInflater(), alphaTab, TabType.SJALPHA.getName().toUpperCase(Locale.US));
			getSupportActionBar().addTab(alphaTab, TabType.SJALPHA.ordinal());
		} else if (AppVariant.APP == "3") {
			getSupportActionBar().setTitle("My Weekly Shonen Jump Issues");
			getSupportActionBar().setLogo(R.drawable.wsj_my_manga);
			FragmentManager fm = getSupportFragmentManager();
	        FragmentTransaction ft = fm.beginTransaction();
	        
	        weeklyIssuesFragment = new WeeklyIssuesFragment();
	        
	        ft.replace(R.id.my_manga_tab_container, weeklyIssuesFragment);
	        myMangaFragment = null;
	        ft.commit();				
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.my_manga_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean result = true;
		
		int id = item.getItemId();

		// Items with id Menu.NONE are treated as filter choices, and the item's title is the
		// filter passed to the fragment.
		if (id == Menu.NONE) {
			if (myMangaFragment != null)
				myMangaFragment.applyFilter(item.getTitle().toString());

			if (menu != null) {
				// The first menu item's title shows the filter state: choosing the "all series"
				// entry switches it to the off text.
				if (item.getTitle().equals(getString(R.string.all_series)))
					menu.getItem(0).setTitle(R.string.mymanga_filter_off);
				else
					menu.getItem(0).setTitle(R.string.mymanga_filter_on);
			}
			
		} else if (id == R.id.store_menu_item) {

			startActivity(new Intent().setClass(this, StoreActivity.class));
			
		} else if (id == R.id.account_menu_item) {

			startActivity(new Intent().setClass(this, LoginActivity.class));

		} else if (id == R.id.settings_menu_item) {

			startActivity(new Intent().setClass(this, SettingsActivity.class));

		} else if (id == R.id.manage_menu_item) {

			// The manage screen opens only when external storage is reported usable; otherwise a
			// toast explains why.
			if (StorageUtils.isExternalStorageUsable(true))
				startActivity(new Intent().setClass(this, ManageMangaActivity.class));
			else
				AppUtils.showToast(this, getString(R.string.external_storage_not_available_message));

		} else if (id == R.id.show_only_downloaded_menu_item) {

			// The checked state is toggled by hand and then persisted, so onPrepareOptionsMenu can
			// restore it next time.
			if (item.isChecked())
				item.setChecked(false);
			else
				item.setChecked(true);

			AppUtils.putBooleanPreference(this, "SHOW_ONLY_DOWNLOADED", item.isChecked());
			
		} else {

			// Ids not handled here are passed to the superclass, and its result is returned.
			result = super.onOptionsItemSelected(item);

		}
		return result;
	}	
	
	@Override
	public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// Keeps the menu so that later item selections and tab changes can update it.
		this.menu = menu;
		menu.findItem(R.id.show_only_downloaded_menu_item).setChecked(AppUtils.getBooleanPreference(this, "SHOW_ONLY_DOWNLOADED"));
		if (myMangaFragment != null)
			myMangaFragment.prepareOptionsMenu(menu);
		// Without MyMangaFragment (the weekly-issues variant, or the second tab selected before
		// the menu existed) there is no filter, so both list options are hidden.
		if (myMangaFragment == null) {
			menu.findItem(R.id.filter_menu_item).setVisible(false);
			menu.findItem(R.id.show_only_downloaded_menu_item).setVisible(false);
		}
		return true;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (AppVariant.APP == "1") {
			// getInt returns 0 when the key is missing. Tab 0 is already selected in onCreate, so
			// only a non-zero position needs restoring.
			int selectedTab = savedInstanceState.getInt("SELECTED_TAB");
			if (selectedTab != 0)
				getSupportActionBar().setSelectedNavigationItem(selectedTab);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (AppVariant.APP == "1")
			outState.putInt("SELECTED_TAB", getSupportActionBar().getSelectedTab().getPosition());
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// do nothing
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Maps the position back to TabType through values(). This works because each tab was
        // added at its own ordinal.
        TabType selectedTab = TabType.values()[tab.getPosition()];
		
		if (menu != null) {
			// The first menu item and the downloaded-only toggle are shown only on the MYMANGA
			// tab. The title is reset to the filter-off text on each switch.
			menu.getItem(0).setVisible(selectedTab == TabType.MYMANGA);
			menu.getItem(0).setTitle(R.string.mymanga_filter_off);

			menu.findItem(R.id.show_only_downloaded_menu_item).setVisible(selectedTab == TabType.MYMANGA);
		}
		
        if (selectedTab == TabType.MYMANGA) {
        	// A new fragment is created on every selection and replaces the container content. The
        	// other field is nulled so that the menu logic sees which list is active.
        	myMangaFragment = new MyMangaFragment();
            ft.replace(R.id.my_manga_tab_container, myMangaFragment);
            weeklyIssuesFragment = null;
        } else if (selectedTab == TabType.SJALPHA) {
        	weeklyIssuesFragment = new WeeklyIssuesFragment();
            ft.replace(R.id.my_manga_tab_container, weeklyIssuesFragment);
            myMangaFragment = null;
        } 
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		TabType selectedTab = TabType.values()[tab.getPosition()];
		
        if (selectedTab == TabType.MYMANGA) {
            // Hides the outgoing fragment in the same transaction in which onTabSelected replaces
            // the container.
            ft.hide(myMangaFragment);
        } else if (selectedTab == TabType.SJALPHA) {
            ft.hide(weeklyIssuesFragment);
        } 
	}

}
