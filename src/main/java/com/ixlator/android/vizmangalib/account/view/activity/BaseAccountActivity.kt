/*
 * Hosts the account screens in a navigation container under an edge-to-edge toolbar, and picks
 * login or register as the first screen from the intent's isSubscription extra. AccountViewModel
 * carries login and subscription state, and RegisterViewModel is the instance the register
 * fragment shares. While resumed, the activity reloads subscription info and hears local
 * broadcasts that update it. It also moves to the logged-in screen when the state reports a login.
 * The back key and the toolbar's up arrow both end in navigateToStart.
 */
package com.ixlator.android.vizmangalib.account.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.account.register.viewmodel.RegisterViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import unnamed.AccountStateObserver
import unnamed.AccountViewModel
import unnamed.BaseActivity
import unnamed.Environment
import unnamed.LoginStatus
import unnamed.ToolbarLayoutBinding
import unnamed.PrefUtils.isDarkTheme

@AndroidEntryPoint
class BaseAccountActivity : BaseActivity() {

    internal val accountViewModel: AccountViewModel by viewModels()
    /**
     * RegisterFragment's activityViewModels() returns this same instance, so the fromSubscription
     * set in onCreate is visible there.
     */
    internal val stateViewModel: RegisterViewModel by viewModels()

    private lateinit var binding: ToolbarLayoutBinding

    /**
     * Assigned in onCreate; navigateToStart and the onResume observer rely on it, and neither can
     * run before onCreate.
     */
    private lateinit var navController: NavController

    private val subscriptionInfoReceiver: BroadcastReceiver
    private val backPressedCallback: OnBackPressedCallback

    /**
     * Built during construction, but these objects touch accountViewModel only when invoked, after
     * onCreate, when the lazy view model can be created.
     */
    init {
        subscriptionInfoReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                accountViewModel.subscriptionInfo(intent)
            }
        }
        // Always enabled, so every back press goes to navigateToStart instead of the default pop
        // or finish.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateToStart()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ToolbarLayoutBinding.inflate(layoutInflater)

        enableEdgeToEdge()
        val windowInsetsController =
            WindowCompat.getInsetsController(window, window.decorView)

        // Dark status bar icons unless the app uses the dark theme.
        windowInsetsController.isAppearanceLightStatusBars =
            !isDarkTheme(this)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        val onApplyWindowInsetsListener =
            OnApplyWindowInsetsListener { view: View, insets: WindowInsetsCompat ->
                val systemBarInsets = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
                // Keep the toolbar below the status bar.
                view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = systemBarInsets.top
                }

                // Returning CONSUMED keeps the insets from reaching the toolbar's children.
                WindowInsetsCompat.CONSUMED
            }

        ViewCompat.setOnApplyWindowInsetsListener(binding.toolbar, onApplyWindowInsetsListener)

        intent.extras?.let {
            // Without extras both view models keep their defaults, and a missing key reads as
            // false. This must run before the start destination is chosen below.
            accountViewModel.fromSubscription = it.getBoolean("isSubscription", false)
            stateViewModel.apply {
                fromSubscription = it.getBoolean("isSubscription", false)
            }
        }

        // Each collector runs in its own coroutine, so one that keeps suspending does not hold up
        // the other; both end when lifecycleScope is cancelled on destroy.
        lifecycleScope.launch {
            AccountStateObserver.collectAccountStateWhenStarted(this@BaseAccountActivity)
        }

        lifecycleScope.launch {
            AccountStateObserver.collectStateViewStateWhenStarted(this@BaseAccountActivity)
        }

        onBackPressedDispatcher.addCallback(backPressedCallback)
        navController = (supportFragmentManager.findFragmentById(R.id.fcv_base_account_container)
                as NavHostFragment).navController
        // The start destination goes on the graph before setGraph, because setGraph opens it right
        // away.
        val navGraph = navController.navInflater.inflate(R.xml.account_navigation)
        if (accountViewModel.fromSubscription) {
            navGraph.setStartDestination(R.id.frag_register)
        } else {
            navGraph.setStartDestination(R.id.frag_login)
        }

        navController.setGraph(navGraph, null)

        navController.addOnDestinationChangedListener { _, _, _ ->

        }
    }

    override fun onPause() {
        // Paired with the registration in onResume, so broadcasts sent while paused are not
        // received.
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(subscriptionInfoReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        accountViewModel.viewState.observe(this) {
            // A login (or a session already stored) shows the logged-in screen.
            if (it.isLoggedIn && navController.currentDestination?.id != R.id.frag_logged_in) {
                navController.navigate(R.id.frag_logged_in)
            }
        }
        // Runs on every resume, so returning to the activity refreshes subscription info.
        accountViewModel.load(Environment.API_SUBSCRIPTION_INFO)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(subscriptionInfoReceiver, IntentFilter("subscription_info_updated"))
    }

    override fun onSupportNavigateUp(): Boolean {
        // Routes the up arrow through backPressedCallback, the same path as the back key.
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    /**
     * In the subscription flow this closes the activity. Otherwise it opens the logged-in screen
     * while logged in, unless that screen is already current; back from it closes the activity.
     * Logged out, it goes back a screen, or closes the activity from the first.
     */
    fun navigateToStart() {
        if (accountViewModel.fromSubscription) {
            finish()
        } else {
            if (navController.currentDestination?.id == R.id.frag_logged_in) {
                finish()
            } else if (accountViewModel.loginState == LoginStatus.Login) {
                navController.navigate(R.id.frag_logged_in)
            } else if (!navController.popBackStack()) {
                finish()
            }
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
