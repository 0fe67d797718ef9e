package com.ixlator.android.vizmangalib.serieslist.view.activity

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.commit
import com.google.android.material.appbar.MaterialToolbar
import com.ixlator.android.R
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ActivityBrowseBinding
import unnamed.BaseActivity
import unnamed.BundleHelper
import unnamed.EdgeToEdgeHelper
import unnamed.InsetsControllerApi26
import unnamed.InsetsControllerApi30
import unnamed.InsetsControllerApi35
import unnamed.InsetsControllerLegacy
import unnamed.KeyboardController
import unnamed.PrefUtils
import unnamed.SeriesListFragment
import unnamed.ToolbarInsetsListener
import unnamed.ViewLookup
import unnamed.WindowInsetsHelper

@AndroidEntryPoint
class BrowseActivity : BaseActivity() {

    lateinit var binding: ActivityBrowseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated without a parent; it becomes the content view only after both required children
        // are found.
        val view = layoutInflater.inflate(R.layout.activity_browse, null, false)
        // Every child view of the layout is required; the id of the first missing one is reported
        var missingId = R.id.list_fragment_container
        if (ViewLookup.findChildViewById<FrameLayout>(view, R.id.list_fragment_container) != null) {
            val toolbar = ViewLookup.findChildViewById<MaterialToolbar>(view, R.id.tb_browse)
            if (toolbar != null) {
                binding = ActivityBrowseBinding(view as ConstraintLayout, toolbar)
                EdgeToEdgeHelper.enable(this)

                // Light system bar icons unless the device is in night mode
                val activityWindow = window
                val decorView = window.decorView
                val keyboardController = KeyboardController(decorView)
                val sdkInt = Build.VERSION.SDK_INT
                // SDK 35 and above, 30 to 34, 26 to 29, and below 26 each get their own
                // controller.
                val insetsController = if (sdkInt >= 35) InsetsControllerApi35(activityWindow, keyboardController)
                else if (sdkInt >= 30) InsetsControllerApi30(activityWindow, keyboardController)
                else if (sdkInt >= 26) InsetsControllerApi26(activityWindow, keyboardController)
                else InsetsControllerLegacy(activityWindow, keyboardController)
                insetsController.setLightSystemBars(!PrefUtils.isNightMode(this))

                setContentView(binding.layout)

                val extras = intent.extras
                // The genre extra is optional and is copied into the fragment arguments only when
                // present. The list context is always the browse one here.
                val genre = extras?.getString("SERIES_LIST_EXTRA_CONTEXT_GENRE", null)
                val args = BundleHelper.bundleOf("SERIES_LIST_EXTRA_CONTEXT", "SERIES_LIST_EXTRA_CONTEXT_BROWSE")
                if (genre != null) {
                    args.putString("SERIES_LIST_EXTRA_CONTEXT_GENRE", genre)
                }
                val fragment = SeriesListFragment()
                fragment.arguments = args
                // On recreation, replace swaps out any fragment restored into the container, so
                // one list fragment is shown.
                supportFragmentManager.commit {
                    replace(R.id.list_fragment_container, fragment)
                }

                setSupportActionBar(binding.toolbar)
                setTitle(R.string.series_list_activity_name)
                // The up arrow is handled in onOptionsItemSelected, which finishes the activity.
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                WindowInsetsHelper.setOnApplyWindowInsetsListener(binding.toolbar, ToolbarInsetsListener(15))
                return
            }
            missingId = R.id.tb_browse
        }
        // Reached only when a required view is missing. missingId is tb_browse when the container
        // was found but the toolbar was not.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Up finishes the activity, but the item is still passed to super, and super's result is
     * returned.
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
