/*
 * Shows the developer tools screen: it sets the layout and title, then places
 * DevRecyclerViewFragment in its container on first creation.
 */
package com.ixlator.android.vizmangalib.devtools

import android.os.Bundle
import com.ixlator.android.R
import unnamed.BaseActivity
import unnamed.DevRecyclerViewFragment

/** The developer tools screen: hosts DevRecyclerViewFragment. */
class DevToolsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dev_tools)
        supportActionBar?.title = getString(R.string.settings_dev_tools)
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.dev_tools_container, DevRecyclerViewFragment()).commit()
        }
    }
}
