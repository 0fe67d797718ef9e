/*
 * Shows the series list fragment from series_list_fragment with the title "All Series". Its menu
 * opens the store, account or settings screens, and any other item falls through to the base
 * class.
 */
package com.ixlator.android.vizmangalib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ixlator.android.R;

import unnamed.BaseActivity;
import unnamed.UiUtils;

public class SeriesListActivity extends BaseActivity {

    /**
     * The list itself is declared in the layout, so this method only inflates it and sets the
     * title.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.series_list_fragment);
        
        UiUtils.setTitle(getLayoutInflater(), getSupportActionBar(), -1, "All Series");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.series_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true so the base class does not process it again.
        int itemId = item.getItemId();
        if (itemId == R.id.store_menu_item) {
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
        }
        
        return super.onOptionsItemSelected(item);
    }
}
