/*
 * Shows the SeriesViewFragment declared in the layout and loads one series from intent extras,
 * using SERIES_ID, then SERIES_TITLE, then SERIES_ROW_ID in that order of precedence. A
 * JUMP_TO_CHAPTER extra only switches on a jump flag; the chapter id itself is not passed to the
 * fragment. Menu items open the store, account or settings screens.
 */
package com.ixlator.android.vizmangalib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.fragments.SeriesViewFragment;

import unnamed.ActivityUtils;
import unnamed.BaseActivity;
import unnamed.UiUtils;

public class SeriesViewActivity extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // this activity is not used with layout type 2
        if (ActivityUtils.getLayoutType(this) == 2) {
            // Returning right after finish skips the layout and the fragment lookup.
            finish();
            return;
        }
        
        setContentView(R.layout.series_view_fragment);

        UiUtils.setTitle(getLayoutInflater(), getSupportActionBar(), -1, "");

        Intent intent = getIntent();
        // The chapter id only serves to set the flag: an extra of 42 gives true, while a missing
        // extra or a value of -1 gives false.
        long chapterId = -1;
        if (intent.hasExtra("JUMP_TO_CHAPTER"))
            chapterId = intent.getLongExtra("JUMP_TO_CHAPTER", -1);
        boolean jumpToChapter = (chapterId != -1);

        // The fragment comes from the layout inflated above. If none of the three extras is
        // present, nothing is loaded.
        SeriesViewFragment fragment = (SeriesViewFragment) getSupportFragmentManager().findFragmentById(R.id.series_view_fragment);
        if (intent.hasExtra("SERIES_ID")) {
            long seriesId = intent.getLongExtra("SERIES_ID", -1);
            // Arguments that are not in use are passed as -1 or null, so each call identifies the
            // series in exactly one way.
            fragment.loadSeries(-1, seriesId, null, jumpToChapter);
        } else if (intent.hasExtra("SERIES_TITLE")) {
            String seriesTitle = intent.getStringExtra("SERIES_TITLE");
            fragment.loadSeries(-1, -1, seriesTitle, jumpToChapter);
        } else if (intent.hasExtra("SERIES_ROW_ID")) {
            long seriesRowId = intent.getLongExtra("SERIES_ROW_ID", -1);
            fragment.loadSeries(seriesRowId, -1, null, jumpToChapter);
        }
    }

    @Override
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
