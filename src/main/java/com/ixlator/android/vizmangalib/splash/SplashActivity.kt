/*
 * Settles and applies the stored night mode, clears the reader-instructions flag, then hands the
 * launching intent's extras and data to HomeActivity and finishes, so it acts only as a launch
 * trampoline.
 */
package com.ixlator.android.vizmangalib.splash

import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.ixlator.android.R
import com.ixlator.android.vizmangalib.activities.HomeActivity

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import unnamed.PrefUtils

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.SplashTheme)
        super.onCreate(savedInstanceState)

        // Load colour mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && PrefUtils.getInt("preference_night_mode", this, -999) == -999) {
            // Only on API 28 and up is an absent value (the -999 default) saved as follow-system;
            // older devices without a stored value fall through to MODE_NIGHT_YES.
            PrefUtils.putInt("preference_night_mode", this, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
        val colorMode: Int = PrefUtils.getInt("preference_night_mode", this, AppCompatDelegate.MODE_NIGHT_YES)
        // Follow-system is never passed here, so in that case the delegate keeps its existing
        // default mode.
        if (colorMode != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            AppCompatDelegate.setDefaultNightMode(colorMode)
        }
        PrefUtils.putBoolean(this, "did_show_reader_instructions", false)

        val intent: Intent? = this.intent
        val newIntent = Intent(this, HomeActivity::class.java)
        if (intent != null) {
            newIntent.putExtras(intent)
            newIntent.data = intent.data
        }

        startActivity(newIntent)
        finish()
    }

}
