/*
 * Shows the SubscriptionMangaDetailFragment declared in the layout and loads the manga named by
 * the MANGA_ID extra. Its menu opens the store, account or settings screens.
 */
package com.ixlator.android.vizmangalib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.fragments.SubscriptionMangaDetailFragment;

import unnamed.BaseActivity;

public class SubscriptionMangaDetailActivity extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.subscription_manga_detail_fragment);

        Intent intent = getIntent();

        // The fragment comes from the layout inflated above, so setContentView must run first.
        SubscriptionMangaDetailFragment fragment = (SubscriptionMangaDetailFragment) getSupportFragmentManager().findFragmentById(R.id.subscription_manga_detail_fragment);

        // Without a MANGA_ID extra the fragment is shown but nothing is loaded.
        if (intent.hasExtra("MANGA_ID")) {
            long mangaId = intent.getLongExtra("MANGA_ID", -1);
            fragment.loadSeries(mangaId);
        }
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.series_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
