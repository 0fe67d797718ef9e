/*
 * Runs the admin screen: it asks RefreshIxlaTorMetadata to refresh metadata, then builds three
 * action-bar tabs that swap fragments into admin_tab_container. Each tab is added at its enum
 * ordinal, and onTabSelected turns the tab position back into a Tab through Tab.values(), so tab
 * order and enum order must stay the same. The mymangaFragment and infoFragment fields hold the
 * fragment currently shown for their tab and are set to null when another tab is chosen.
 * onTabReselected re-attaches whichever of them matches the tab.
 */
package com.ixlator.android.vizmangalib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.services.RefreshIxlaTorMetadata;

import java.util.Locale;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import unnamed.ActivityUtils;
import unnamed.BaseTabActivity;
import unnamed.InfoFragment;
import unnamed.MyMangaFragment;
import unnamed.WsjIssuesFragment;

public class AdminActivity extends BaseTabActivity implements ActionBar.TabListener {
    public static final String TAG = AdminActivity.class.getSimpleName();

    /**
     * Tab order matters: tab positions in the action bar are looked up in Tab.values() by ordinal.
     */
    public enum Tab {
        MYMANGA("Manga"),
        SJALPHA("Weekly SJ"),
        INFO("Info");

        public String label;

        Tab(String label) {
            this.label = label;
        }
    }

    public MyMangaFragment mymangaFragment;
    public InfoFragment infoFragment;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.admin_tab_container);


        // The refresh is dispatched before the action bar check, so it still runs when no tabs can
        // be built.
        Intent metaData = new Intent(this, RefreshIxlaTorMetadata.class);
        metaData.putExtra("METADATA_TAG", 6);
        RefreshIxlaTorMetadata.dispatch(this, metaData);

        ActionBar actionBar = getSupportActionBar();
        // Without an action bar the activity keeps its layout and refresh but never gets tabs or
        // fragments.
        if (actionBar == null) {
            Log.w(TAG, "actionBar null.");
            return;
        }

        ActivityUtils.setupActionBar(getLayoutInflater(), actionBar, R.drawable.ic_admin, "Admin");

        // setup tabs (navigation mode 2 = tabs)
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Only the MYMANGA tab is added with an explicit selected flag, taken from this value; the
        // other two are added without one.
        Tab tabToUse = Tab.MYMANGA;

        Tab tab = Tab.MYMANGA;
        ActionBar.Tab t = actionBar.newTab();
        ActivityUtils.setTabLabel(t, tab.label.toUpperCase(Locale.US));
        t.setTabListener(this);
        // Passing the ordinal as the position keeps Tab.values()[position] in onTabSelected
        // correct. For example, INFO has ordinal 2 and is added at position 2.
        actionBar.addTab(t, tab.ordinal(), (tabToUse == tab));

        t = actionBar.newTab();
        tab = Tab.SJALPHA;
        t.setTabListener(this);
        ActivityUtils.setTabLabel(t, tab.label.toUpperCase(Locale.US));
        actionBar.addTab(t, tab.ordinal());

        t = actionBar.newTab();
        tab = Tab.INFO;
        t.setTabListener(this);
        ActivityUtils.setTabLabel(t, tab.label.toUpperCase(Locale.US));
        actionBar.addTab(t, tab.ordinal());
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.default_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.store_menu_item) {
            Intent intent = new Intent(this, StoreActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// This throws if a tab sits at a position with no matching enum constant.
		Tab selectedTab = Tab.values()[tab.getPosition()];

        if (selectedTab == Tab.MYMANGA) {
            this.mymangaFragment = new MyMangaFragment();
            ft.replace(R.id.admin_tab_container, this.mymangaFragment);
            this.infoFragment = null;
        } else if (selectedTab == Tab.INFO) {
            this.infoFragment = new InfoFragment();
            ft.replace(R.id.admin_tab_container, this.infoFragment);
            this.mymangaFragment = null;
        } else if (selectedTab == Tab.SJALPHA) {
            // The WSJ fragment is not kept in a field, so reselecting this tab attaches nothing.
            ft.replace(R.id.admin_tab_container, new WsjIssuesFragment());
            this.mymangaFragment = null;
            this.infoFragment = null;
        }
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Re-attaches the fragment stored by onTabSelected. SJALPHA has no stored fragment and is
		// ignored.
		Tab selectedTab = Tab.values()[tab.getPosition()];

        if (selectedTab == Tab.MYMANGA) {
            ft.attach(this.mymangaFragment);
        } else if (selectedTab == Tab.INFO) {
            ft.attach(this.infoFragment);
        }
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}
}
