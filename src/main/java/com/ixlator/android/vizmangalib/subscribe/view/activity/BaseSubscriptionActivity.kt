package com.ixlator.android.vizmangalib.subscribe.view.activity

import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.NavHostFragment

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.subscribe.viewmodel.SubscribeNavState

import unnamed.ActivityBaseSubscriptionBinding
import unnamed.ActivityBroadcastReceiver
import unnamed.ActivityComponentManager
import unnamed.ActivityCoroutine
import unnamed.BaseActivity
import unnamed.BillingHelper
import unnamed.ContextAvailableListener
import unnamed.CoroutineLaunchers
import unnamed.DestinationListener
import unnamed.EdgeToEdgeSupport
import unnamed.GeneratedComponentManager
import unnamed.InsetsControllerImpl26
import unnamed.InsetsControllerImpl30
import unnamed.InsetsControllerImpl35
import unnamed.InsetsControllerLegacy
import unnamed.InsetsListener
import unnamed.KeyboardController
import unnamed.LazyViewModel
import unnamed.LifecycleExtensions
import unnamed.NavGraphInflater
import unnamed.NavigationController
import unnamed.ObserverAdapter
import unnamed.PrefUtils
import unnamed.SavedStateHandleHolder
import unnamed.SubscribeEvent
import unnamed.ViewCompatImpl
import unnamed.ViewLookup
import unnamed.ViewModelFactories
import unnamed.ViewModelProducer
import unnamed.ViewModelProviderFactory
import unnamed.VmSubscriptionViewModel

class BaseSubscriptionActivity :
    BaseActivity(),
    GeneratedComponentManager<Any> {
    var lifecycleHelper: SavedStateHandleHolder? = null

    lateinit var binding: ActivityBaseSubscriptionBinding
    val viewModel = LazyViewModel(
        VmSubscriptionViewModel::class,
        ViewModelProducer(this, 1),
        ViewModelProducer(this, 0),
        ViewModelProducer(this, 2)
    )
    lateinit var billing: BillingHelper

    val subscriptionReceiver = ActivityBroadcastReceiver(this, 3)

    private fun handleNav(navState: SubscribeNavState) {
        when (navState) {
            is SubscribeNavState.ErrorState -> {
                Snackbar.make(binding.root, navState.message, Snackbar.LENGTH_SHORT).show()
            }
            else -> Unit
        }
    }

    lateinit var navController: NavigationController

    val lock = Any()
    @Volatile
    @JvmField
    var componentManager: ActivityComponentManager? = null
    var injected = false

    init {
        this.addOnContextAvailableListener(ContextAvailableListener(this, 2))
    }

    fun getComponentManager(): ActivityComponentManager {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this)
                }
            }
        }
        return componentManager!!
    }

    /**
     * This performs the super.onCreate call, so it must run first in onCreate. lifecycleHelper
     * stays null unless the application is a GeneratedComponentManager.
     */
    fun injectOnCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (application is GeneratedComponentManager<*>) {
            lifecycleHelper = getComponentManager().getSavedStateHandleHolder()
            // An invalid holder gets the activity's default view-model creation extras before any
            // view model is created.
            if (lifecycleHelper!!.isInvalid()) {
                lifecycleHelper!!.extras = defaultViewModelCreationExtras
            }
        }
    }

    override fun generatedComponent(): Any {
        return getComponentManager().generatedComponent()
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelProviderFactory {
        return ViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        injectOnCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.activity_base_subscription, null, false)
        // missingId starts as the container and switches to the toolbar only once the container
        // was found, so the exception names the first missing view.
        var missingId = R.id.fcv_subscribe_container
        if (ViewLookup.findChildViewById(view, R.id.fcv_subscribe_container) as FragmentContainerView? != null) {
            val toolbar = ViewLookup.findChildViewById(view, R.id.tb_subscribe) as MaterialToolbar?
            if (toolbar != null) {
                val layout = view as ConstraintLayout
                binding = ActivityBaseSubscriptionBinding(layout, toolbar)

                EdgeToEdgeSupport.enable(this)
                val currentWindow: Window = window
                val decorView: View = window.decorView
                val keyboardController = KeyboardController(decorView)
                val sdkInt = Build.VERSION.SDK_INT
                // Choose the insets controller by API level, checking the highest level first.
                val insetsController = when {
                    sdkInt >= 35 -> InsetsControllerImpl35(currentWindow, keyboardController)
                    sdkInt >= 30 -> InsetsControllerImpl30(currentWindow, keyboardController)
                    sdkInt >= 26 -> InsetsControllerImpl26(currentWindow, keyboardController)
                    else -> InsetsControllerLegacy(currentWindow, keyboardController)
                }
                // Dark status-bar icons are used only when the app is not in dark mode.
                insetsController.setAppearanceLightStatusBars(!PrefUtils.isDarkMode(this))

                setContentView(layout)
                setSupportActionBar(binding.tbSubscribe)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.show()

                ViewCompatImpl.setOnApplyWindowInsetsListener(binding.tbSubscribe, InsetsListener(14))

                (viewModel.value as VmSubscriptionViewModel).navState.observe(this, ObserverAdapter(this::handleNav, 2))
                CoroutineLaunchers.launch(LifecycleExtensions.lifecycleScope(this), null, null, ActivityCoroutine(this, null, 1), 3)

                // Throws if the container's fragment is absent or is not a NavHostFragment.
                val navHostFragment =
                    supportFragmentManager.findFragmentById(R.id.fcv_subscribe_container) as NavHostFragment
                val hostController = navHostFragment.navHostController
                    ?: throw IllegalStateException("NavController is not available before onCreate()")
                navController = hostController
                val graph = (hostController.navInflater.value as NavGraphInflater)
                    .inflate(R.navigation.subscription_navigation)
                // The start destination is set here and overrides the one declared in the graph.
                graph.setStartDestination(R.id.frag_vm_sub)
                navController.setGraph(graph, null)
                navController.addOnDestinationChangedListener(DestinationListener(this, 1))
                return
            }
            missingId = R.id.tb_subscribe
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the extras set in injectOnCreate. The holder is null when the application is not
        // a GeneratedComponentManager.
        if (lifecycleHelper != null) lifecycleHelper?.extras = null
    }

    override fun onPause() {
        // Pairs with the registration in onResume, so update broadcasts are only received while
        // the activity is in the foreground.
        LazyViewModel.broadcastManager(this).unregisterReceiver(subscriptionReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // billing is lateinit. Reading it before injection throws.
        billing.client.refresh(false)
        (viewModel.value as VmSubscriptionViewModel).onEvent(SubscribeEvent.REFRESH)
        IntentFilter("subscription_info_updated").also { filter ->
            LazyViewModel.broadcastManager(this).registerReceiver(subscriptionReceiver, filter)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The Up arrow behaves exactly like Back.
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }

}
