/*
 * Shows three radio buttons for light, dark and system colour mode, checked from the stored
 * preference, and on each change saves the new AppCompatDelegate mode and applies it.
 */
package com.ixlator.android.vizmangalib.activities

import android.os.Bundle
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatDelegate
import com.ixlator.android.R
import unnamed.BaseActivity
import unnamed.PrefUtils

/**
 * The app's colour mode: light, dark, or the system's. The choice is kept in the
 * "preference_night_mode" preference the app applies at start, and applied at once.
 */
class ThemeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme)
        supportActionBar?.title = getString(R.string.settings_title_theme)

        val group = requireViewById<RadioGroup>(R.id.theme_group)
        // With nothing stored, dark is checked; any stored value other than the light and dark
        // modes checks the system option.
        group.check(when (PrefUtils.getInt("preference_night_mode", this, AppCompatDelegate.MODE_NIGHT_YES)) {
            AppCompatDelegate.MODE_NIGHT_NO -> R.id.theme_light
            AppCompatDelegate.MODE_NIGHT_YES -> R.id.theme_dark
            else -> R.id.theme_system
        })
        // The listener is set after check(), so checking the stored option doesn't write the
        // preference again.
        group.setOnCheckedChangeListener { _, checkedId ->
            val mode = when (checkedId) {
                R.id.theme_light -> AppCompatDelegate.MODE_NIGHT_NO
                R.id.theme_dark -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
            PrefUtils.putInt("preference_night_mode", this, mode)
            // setDefaultNightMode also recreates the running AppCompat activities, so the new mode
            // shows at once.
            AppCompatDelegate.setDefaultNightMode(mode)
        }
    }
}
