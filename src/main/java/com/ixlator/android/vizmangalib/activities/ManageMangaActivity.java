/*
 * Shows a storage title and puts one ManageMangaFragment into the manage_manga_container layout
 * when the activity first starts.
 */
package com.ixlator.android.vizmangalib.activities;

import android.os.Bundle;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.fragments.ManageMangaFragment;

import unnamed.BaseActivity;

/** Manage downloads: hosts ManageMangaFragment. */
public class ManageMangaActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_manga_container);
        getSupportActionBar().setTitle(R.string.storage_manage);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.manage_manga_container, new ManageMangaFragment()).commit();
        }
    }
}
