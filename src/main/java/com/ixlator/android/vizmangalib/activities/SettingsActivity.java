/*
 * Shows a settings list built by SettingsAdapter. Item clicks go to SettingsItemClickListener,
 * which receives the value that AppUtils.isOptionEnabled returned when the screen was created. The
 * options menu adds a store shortcut and passes every other item to the superclass.
 */
package com.ixlator.android.vizmangalib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ixlator.android.vizmangalib.AppUtils;
import com.ixlator.android.vizmangalib.R;
import com.ixlator.android.vizmangalib.adapters.SettingsAdapter;

public class SettingsActivity extends BaseListActivity {
	
	private static final String TAG = SettingsActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        AppUtils.setActionBarIcon(getLayoutInflater(), getSupportActionBar(), R.drawable.ic_settings, "Settings");
        
		// Read only once here, so a change while the screen is open is not seen until the activity
		// is recreated.
		boolean subscribed = AppUtils.isOptionEnabled(this);
		
		setListAdapter(new SettingsAdapter(this));
		
        // Ensure we can filter the list using keyboard input.
        ListView lv = getListView();
        lv.setTextFilterEnabled(true);

        lv.setOnItemClickListener(new SettingsItemClickListener(this, subscribed));
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.default_menu, menu);
		return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean result = true;
		
		int id = item.getItemId();
		
		// Only the store item is handled here; anything else is left to the superclass.
		if (id == R.id.store_menu_item) {

			startActivity(new Intent().setClass(this, StoreActivity.class));
			
		} else {

			result = super.onOptionsItemSelected(item);
			
		}
		return result;
	}	
	
}
