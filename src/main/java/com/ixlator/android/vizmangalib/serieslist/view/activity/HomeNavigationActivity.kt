/*
 * Hosts the bottom-navigation home screen, whose tab state lives in a NavigationViewModel.
 * onCreate prepares edge-to-edge drawing before super.onCreate and checks three required views. It
 * then sends menu taps to the view model, observes its state to check the matching menu item and
 * its events to switch tabs, and sends a first navigation request chosen from the NAV_CONTEXT
 * extra. Every onResume then sends GoHome to the same view model.
 */
package com.ixlator.android.vizmangalib.serieslist.view.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.enableEdgeToEdge
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.serieslist.viewmodel.NavigationViewState
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ActivityHomeNavigationBinding
import unnamed.BaseActivity
import unnamed.CallbackDispatcher
import unnamed.GoHome
import unnamed.NavigationDestination
import unnamed.NavigationItemListener
import unnamed.NavigationViewModel
import unnamed.ObserverAdapter
import unnamed.PrefUtils
import unnamed.RequestBrowse
import unnamed.RequestedNavigation
import unnamed.SeriesListFragment
import unnamed.ToolbarInsetsListener
import unnamed.ViewInsetsListener

@AndroidEntryPoint
class HomeNavigationActivity : BaseActivity() {

    lateinit var binding: ActivityHomeNavigationBinding
    private lateinit var navViewModel: NavigationViewModel
    @JvmField
    var seriesListFragment: SeriesListFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The when below reads this string. A missing
        // NAV_CONTEXT extra is treated as NAV_CONTEXT_SETTINGS.
        val screen = intent.getStringExtra("NAV_CONTEXT") ?: "NAV_CONTEXT_SETTINGS"

        enableEdgeToEdge()

        // Light system bar icons unless the device is in night mode
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = !PrefUtils.isDarkTheme(this)
        insetsController.setAppearanceLightNavigationBars(!PrefUtils.isDarkTheme(this))

        super.onCreate(savedInstanceState)

        // The three lookups run in order: bottom navigation, list container, then the accent view,
        // which is checked but not kept in the binding.
        val view = layoutInflater.inflate(R.layout.activity_base_series_list, null, false)
        // Every child view of the layout is required; the id of the first missing one is reported
        var missingId = R.id.bottom_navigation_library
        val bottomNavigation = ViewBindings.findChildViewById<BottomNavigationView>(view, R.id.bottom_navigation_library)
        if (bottomNavigation != null) {
            missingId = R.id.list_fragment_container
            if (ViewBindings.findChildViewById<FrameLayout>(view, R.id.list_fragment_container) != null) {
                missingId = R.id.v_navbar_accent
                if (ViewBindings.findChildViewById<View>(view, R.id.v_navbar_accent) != null) {
                    binding = ActivityHomeNavigationBinding(view as ConstraintLayout, bottomNavigation)
                    setContentView(binding.layout)

                    // ViewModelProvider scoped to this activity returns the same instance after a
                    // configuration change, so the listeners and the first request below are
                    // attached and sent again to that instance.
                    navViewModel = ViewModelProvider(this)[NavigationViewModel::class.java]

                    navViewModel.run {
                        binding.bottomNavigation
                            .setOnItemSelectedListener(NavigationItemListener(this@HomeNavigationActivity, 16))
                        navigationState.observe(this@HomeNavigationActivity, ::observeNavigationState)
                        // Each switch of tab shows that tab's list (or Home).
                        navigationEvents.observe(this@HomeNavigationActivity, ObserverAdapter(CallbackDispatcher(1, this@HomeNavigationActivity,
                            HomeNavigationActivity::class.java, "onNavigationEvent", "onNavigationEvent(Lunnamed/NavigationTabEvent;)V", 0, 0, 10), 10))
                        // Example: with no NAV_CONTEXT extra, screen is NAV_CONTEXT_SETTINGS and
                        // the first request is RequestedNavigation(BROWSE). NAV_CONTEXT_BROWSE
                        // sends the RequestBrowse object instead, and any unlisted string requests
                        // HOME.
                        when (screen) {
                            "NAV_CONTEXT_SETTINGS" -> setNavigationState(RequestedNavigation(NavigationDestination.BROWSE))
                            "NAV_CONTEXT_PURCHASES" -> setNavigationState(RequestedNavigation(NavigationDestination.PURCHASES))
                            "NAV_CONTEXT_FAVORITES" -> setNavigationState(RequestedNavigation(NavigationDestination.FAVORITES))
                            "NAV_CONTEXT_DOWNLOADS" -> setNavigationState(RequestedNavigation(NavigationDestination.DOWNLOADS))
                            "NAV_CONTEXT_BROWSE" -> setNavigationState(RequestBrowse)
                            else -> setNavigationState(RequestedNavigation(NavigationDestination.HOME))
                        }
                    }
                    ViewCompat.setOnApplyWindowInsetsListener(
                        binding.bottomNavigation,
                        ViewInsetsListener(7)
                    )
                    // The window's action bar lies over the edge-to-edge content: the lists start below it.
                    ViewCompat.setOnApplyWindowInsetsListener(binding.layout, ToolbarInsetsListener(16))
                    return
                }
            }
        }
        // Reached only when a lookup fails; missingId names the first absent view, since it is
        // advanced just before each lookup.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * onResume follows onCreate, so GoHome is sent after the request made from NAV_CONTEXT, and
     * again each time the activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        navViewModel.setNavigationState(GoHome)
    }

    /**
     * Keeps the bottom menu in step with the view model by checking the item whose id equals the
     * destination's destinationId. If the menu has no such item, findItem returns null and the
     * checked item is left as it was.
     */
    private fun observeNavigationState(viewState: NavigationViewState) {
        val newNav = viewState.currentDestination
        binding.bottomNavigation.menu.findItem(newNav.destinationId)?.isChecked = true
    }
}
