/*
 * Runs the store home screen and its menu, which leads to the series list, library, account,
 * settings and, for admin users only, the admin screen. It can also start a metadata refresh when
 * ActivityUtils allows one. Shared ActivityUtils resources are released when the activity is
 * destroyed.
 */
package com.ixlator.android.vizmangalib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.services.RefreshIxlaTorMetadata;

import unnamed.ActivityUtils;
import unnamed.BaseActivity;

public class StoreActivity extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_view);

        ActivityUtils.setupActionBar(getLayoutInflater(), getSupportActionBar(), R.drawable.store, "Home");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.store_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The release happens after the base class has finished its own teardown.
        ActivityUtils.releaseResources();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.series_menu_item) {
            Intent intent = new Intent(this, SeriesListActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.my_manga_menu_item) {
            Intent intent = new Intent(this, LibraryActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.refresh_metadata) {
            // Only when the refresh is allowed is refreshCount reset to 0, the refresh service
            // started, and the user notified. Otherwise a blocked message is shown. The item is
            // consumed either way.
            if (ActivityUtils.isRefreshAllowed(this, false)) {
                ActivityUtils.refreshCount = 0;
                
                RefreshIxlaTorMetadata.start(this, true);
                
                ActivityUtils.showRefreshStarted(this);
            } else {
                ActivityUtils.showRefreshBlocked(this);
            }
            
            return true;
        } else if (itemId == R.id.account_menu_item) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.settings_menu_item) {
            Intent intent = new Intent(this, SettingsListActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.admin_menu_item) {
            Intent intent = new Intent(this, AdminActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The series item is always shown. The admin item is shown and enabled only when isAdmin
		// returns true, and hidden otherwise.
		menu.findItem(R.id.series_menu_item).setVisible(true);

	    if( ActivityUtils.isAdmin(this)) {
	    	menu.findItem(R.id.admin_menu_item).setVisible(true).setEnabled(true);
	    }
	    else
	        menu.findItem(R.id.admin_menu_item).setVisible(false);
	    
	    return true;
	}
}
