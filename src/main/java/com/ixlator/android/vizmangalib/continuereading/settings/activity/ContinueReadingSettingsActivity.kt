/*
 * Shows the continue-reading settings screen, whose only action opens ContinueReadingActivity,
 * where the list is edited.
 */
package com.ixlator.android.vizmangalib.continuereading.settings.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.continuereading.view.activity.ContinueReadingActivity
import unnamed.BaseActivity

/** The continue-reading setting: the list of series being read, which the user can edit. */
class ContinueReadingSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_continue_reading_settings)
        supportActionBar?.title = getString(R.string.settings_title_continue_reading)

        // Each tap starts a new ContinueReadingActivity on top of this screen.
        requireViewById<Button>(R.id.continue_reading_manage).setOnClickListener {
            startActivity(Intent(this, ContinueReadingActivity::class.java))
        }
    }
}
