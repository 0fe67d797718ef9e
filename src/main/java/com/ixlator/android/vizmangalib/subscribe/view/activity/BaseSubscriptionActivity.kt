/*
 * Hosts the subscription flow: onCreate binds the layout by hand, sets up edge-to-edge drawing and
 * the toolbar, then gives a NavController a graph that starts at the offer screen.
 * VmSubscriptionViewModel drives it through two LiveData streams: nav states surface errors, and
 * page states switch between the offer fragment and the account activity. While resumed, billing
 * is refreshed and a local broadcast re-sends UserLoadedEvent. The Hilt component manager is built
 * lazily and shared by injectOnCreate and generatedComponent.
 */
package com.ixlator.android.vizmangalib.subscribe.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.activity.enableEdgeToEdge
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.account.view.activity.BaseAccountActivity
import com.ixlator.android.vizmangalib.subscribe.viewmodel.SubscribeNavState

import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import unnamed.ActivityBaseSubscriptionBinding
import unnamed.BaseActivity
import unnamed.BillingHelper
import unnamed.PrefUtils
import unnamed.SubscriptionPage
import unnamed.SubscriptionState
import unnamed.UserLoadedEvent
import unnamed.ViewModelFactories
import unnamed.VmSubscriptionViewModel

class BaseSubscriptionActivity :
    BaseActivity(),
    GeneratedComponentManager<Any> {
    /**
     * Set only in injectOnCreate, when the application manages a generated component; onDestroy
     * drops its extras.
     */
    var lifecycleHelper: SavedStateHandleHolder? = null

    lateinit var binding: ActivityBaseSubscriptionBinding
    /**
     * Resolved on first .value; its factory lambda reads the overridden
     * defaultViewModelProviderFactory, so the instance comes through ViewModelFactories.
     */
    val viewModel = ViewModelLazy(
        VmSubscriptionViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )
    /**
     * Read on every onResume; as lateinit it must be assigned before the first resume or that read
     * throws.
     */
    lateinit var billing: BillingHelper

    /**
     * Registered in onResume and unregistered in onPause, so each 'subscription_info_updated'
     * broadcast re-sends UserLoadedEvent only while the activity is in the foreground.
     */
    val subscriptionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.value.handleEvent(UserLoadedEvent)
        }
    }

    /**
     * Only ErrorState has an effect, a short snackbar on the root view; every other nav state is
     * ignored.
     */
    private fun handleNav(navState: SubscribeNavState) {
        when (navState) {
            is SubscribeNavState.ErrorState -> {
                Snackbar.make(binding.root, navState.message, Snackbar.LENGTH_SHORT).show()
            }
            else -> Unit
        }
    }

    /**
     * The offer page shows while the flow is on it (it is the graph's start, so it is not opened
     * twice); the account screens open, in the subscription flow, when the user has to sign in.
     */
    private fun handlePage(page: SubscriptionState) {
        when (page.state) {
            SubscriptionPage.SUB -> if (navController.currentDestination?.id != R.id.frag_vm_sub) {
                navController.navigate(R.id.frag_vm_sub)
            }
            SubscriptionPage.ACCOUNT -> {
                val args = Bundle()
                args.putBoolean("isSubscription", true)
                // Each ACCOUNT state starts a new account activity on top; this one is not
                // finished, so leaving that screen returns here.
                startActivity(Intent(this, BaseAccountActivity::class.java).putExtras(args))
            }
        }
    }

    /**
     * Assigned near the end of onCreate, after the observers are added; handlePage can still rely
     * on it because LiveData delivers only once the activity is at least started.
     */
    lateinit var navController: NavController

    val lock = Any()
    @Volatile
    @JvmField
    var componentManager: ActivityComponentManager? = null
    var injected = false

    /**
     * Double-checked locking: the volatile field skips the lock once set, and the re-check inside
     * it stops two threads from each creating a manager.
     */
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
     * Called first from onCreate and makes the super.onCreate call itself; when the application
     * manages components it takes the SavedStateHandleHolder and, if that holder is invalid, hands
     * it the default creation extras.
     */
    fun injectOnCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (application is GeneratedComponentManager<*>) {
            lifecycleHelper = getComponentManager().getSavedStateHandleHolder()
            if (lifecycleHelper!!.isInvalid()) {
                lifecycleHelper!!.extras = defaultViewModelCreationExtras
            }
        }
    }

    override fun generatedComponent(): Any {
        return getComponentManager().generatedComponent()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        injectOnCreate(savedInstanceState)

        // Bound by hand with a null parent: both the container and the toolbar are required, and
        // missingId tracks which lookup failed for the exception below.
        val view = layoutInflater.inflate(R.layout.activity_base_subscription, null, false)
        var missingId = R.id.fcv_subscribe_container
        if (ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.fcv_subscribe_container) != null) {
            val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, R.id.tb_subscribe)
            if (toolbar != null) {
                val layout = view as ConstraintLayout
                binding = ActivityBaseSubscriptionBinding(layout, toolbar)

                enableEdgeToEdge()
                val insetsController = WindowCompat.getInsetsController(window, window.decorView)
                // Dark status-bar icons on a light theme, light icons on a dark one.
                insetsController.setAppearanceLightStatusBars(!PrefUtils.isDarkTheme(this))

                setContentView(layout)
                setSupportActionBar(binding.tbSubscribe)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.show()

                ViewCompat.setOnApplyWindowInsetsListener(binding.tbSubscribe) { toolbar: View, insets: WindowInsetsCompat ->
                    // Keeps the toolbar below the status bar.
                    toolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars()).top
                    }
                    WindowInsetsCompat.CONSUMED
                }

                viewModel.value.navState.observe(this, Observer(this::handleNav))
                viewModel.value.state.observe(this, Observer(this::handlePage))

                val navHostFragment =
                    supportFragmentManager.findFragmentById(R.id.fcv_subscribe_container) as NavHostFragment
                navController = navHostFragment.navController
                val graph = navController.navInflater
                    .inflate(R.xml.subscription_navigation)
                // The start is set in code to the offer screen whatever the XML declares, which
                // handlePage's current-destination check depends on.
                graph.setStartDestination(R.id.frag_vm_sub)
                navController.setGraph(graph, null)
                navController.addOnDestinationChangedListener { _, _, _ -> }
                return
            }
            missingId = R.id.tb_subscribe
        }
        val resourceName = view.resources.getResourceName(missingId)
        // For example, a layout lacking tb_subscribe fails with that view's full resource name in
        // the message.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        super.onDestroy()
        if (lifecycleHelper != null) lifecycleHelper?.extras = null
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(subscriptionReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Refreshing billing and re-sending UserLoadedEvent on every resume lets state changed
        // while paused show up on return.
        billing.client.refresh(false)
        viewModel.value.handleEvent(UserLoadedEvent)
        IntentFilter("subscription_info_updated").also { filter ->
            LocalBroadcastManager.getInstance(this).registerReceiver(subscriptionReceiver, filter)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }

}
