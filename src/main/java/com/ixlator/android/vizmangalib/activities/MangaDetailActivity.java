/*
 * Shows the MangaDetailFragment declared in the layout and configures it from intent extras:
 * display mode from SOURCE, then optional next-chapter and compact modes and a parent manga id. It
 * then picks one item to load, in this order of precedence: MANGA_ID, then SERIES_ID together with
 * MANGA_VOL, then MANGA_ROW_ID, and otherwise a reload of the parent manga. Menu items open the
 * store, account or settings screens.
 */
package com.ixlator.android.vizmangalib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.fragments.MangaDetailFragment;

import unnamed.ActivityUtils;
import unnamed.BaseActivity;

public class MangaDetailActivity extends BaseActivity {
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // this activity is not used with layout type 2
        if (ActivityUtils.getLayoutType(this) == 2) {
            // Returning right after finish skips inflating the layout, so the fragment is never
            // looked up.
            finish();
            return;
        }

        setContentView(R.layout.manga_detail_fragment);

        Intent intent = getIntent();
        // When SOURCE is missing, -1 is passed to setDisplayMode unchanged.
        int source = intent.getIntExtra("SOURCE", -1);

        // The fragment comes from the layout inflated above, so setContentView must run first.
        MangaDetailFragment fragment = (MangaDetailFragment) getSupportFragmentManager().findFragmentById(R.id.manga_detail_fragment);
        fragment.setDisplayMode(source);

        if (intent.hasExtra("UP_NEXT")) {
            fragment.setNextChapterMode(intent.getBooleanExtra("UP_NEXT", false));
        }
        
        boolean compactMode = false;
        if (intent.hasExtra("FULL_VOLUME_FOR_PREVIEW")) {
            compactMode = intent.getBooleanExtra("FULL_VOLUME_FOR_PREVIEW", false);
            fragment.setCompactMode(compactMode);
        }

        // In compact mode the parent id is never given to the fragment.
        if (!compactMode && intent.hasExtra("PARENT_MANGA_ID")) {
            long parentId = intent.getLongExtra("PARENT_MANGA_ID", -1);
            fragment.setCurrentMangaId(parentId);
        }

        if (intent.hasExtra("MANGA_ID")) {
            long mangaId = intent.getLongExtra("MANGA_ID", -1);
            // loadSeries gets -1 for every id it should ignore and 0 for the volume. For example,
            // MANGA_ID 12 becomes loadSeries(-1, 12, -1, 0).
            fragment.loadSeries(-1, mangaId, -1, 0);
        }
        else if (intent.hasExtra("SERIES_ID") && intent.hasExtra("MANGA_VOL")) {
            long seriesId = intent.getLongExtra("SERIES_ID", -1);
            int vol = intent.getIntExtra("MANGA_VOL", 0);
            fragment.loadSeries(-1, -1, seriesId, vol);
        }
        else if (intent.hasExtra("MANGA_ROW_ID")) {
            long mangaRowId = intent.getLongExtra("MANGA_ROW_ID", -1);
            fragment.loadSeries(mangaRowId, -1, -1, 0);
        }
        else if (intent.hasExtra("PARENT_MANGA_ID")) {
            // Reached only when PARENT_MANGA_ID is present but none of the id extras above are. In
            // compact mode the reload runs without the parent id having been set.
            fragment.reloadCurrentManga();
        }
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.series_menu, menu);
        return true;
    }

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
