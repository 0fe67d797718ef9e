/*
 * Hosts one series list in browse mode under a toolbar with an up button. onCreate checks the
 * layout's two required views and makes the window edge-to-edge. It then hands the browse context,
 * plus a genre if the launching intent has one, to a new SeriesListFragment in the container.
 * Tapping up finishes the activity.
 */
package com.ixlator.android.vizmangalib.serieslist.view.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.activity.enableEdgeToEdge
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.commit
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.MaterialToolbar
import com.ixlator.android.R
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ActivityBrowseBinding
import unnamed.BaseActivity
import unnamed.PrefUtils
import unnamed.SeriesListFragment
import unnamed.ToolbarInsetsListener

@AndroidEntryPoint
class BrowseActivity : BaseActivity() {

    lateinit var binding: ActivityBrowseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.activity_browse, null, false)
        // Every child view of the layout is required; the id of the first missing one is reported
        var missingId = R.id.list_fragment_container
        if (ViewBindings.findChildViewById<FrameLayout>(view, R.id.list_fragment_container) != null) {
            val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, R.id.tb_browse)
            if (toolbar != null) {
                binding = ActivityBrowseBinding(view as ConstraintLayout, toolbar)
                enableEdgeToEdge()

                // Light system bar icons unless the device is in night mode
                val insetsController = WindowCompat.getInsetsController(window, window.decorView)
                // One isDarkTheme result drives both bars: false asks for dark icons suited to
                // light status and navigation bars.
                insetsController.isAppearanceLightStatusBars = !PrefUtils.isDarkTheme(this)
                insetsController.setAppearanceLightNavigationBars(!PrefUtils.isDarkTheme(this))

                setContentView(binding.layout)

                val extras = intent.extras
                // The genre is forwarded only when the intent carries it; with no extras at all,
                // genre is null and the fragment gets just the browse context.
                val genre = extras?.getString("SERIES_LIST_EXTRA_CONTEXT_GENRE", null)
                val args = bundleOf("SERIES_LIST_EXTRA_CONTEXT" to "SERIES_LIST_EXTRA_CONTEXT_BROWSE")
                if (genre != null) {
                    args.putString("SERIES_LIST_EXTRA_CONTEXT_GENRE", genre)
                }
                val fragment = SeriesListFragment()
                fragment.arguments = args
                supportFragmentManager.commit {
                    // replace runs on every onCreate, so after recreation a fragment already in
                    // the container is swapped for a new one built from the current intent.
                    replace(R.id.list_fragment_container, fragment)
                }

                setSupportActionBar(binding.toolbar)
                setTitle(R.string.series_list_activity_name)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                ViewCompat.setOnApplyWindowInsetsListener(binding.toolbar, ToolbarInsetsListener(15))
                return
            }
            missingId = R.id.tb_browse
        }
        // Reached only when a lookup fails. missingId is still the container id if the container
        // is absent, or the toolbar id if only the toolbar is.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * The up arrow closes this activity; every item, up included, still goes to super, whose
     * result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
