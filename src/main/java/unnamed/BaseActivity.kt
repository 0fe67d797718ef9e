/*
 * Every screen built on this class follows the same steps. It injects before super.onCreate. On
 * each onStart it sends a GET to APP_STATUS_URL with the installed version code on one shared
 * background thread, and the result comes back on the UI thread through onAppStatusReceived. It
 * also wires the older bottom bar to the home, settings and HomeNavigationActivity screens.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.VizApp
import com.ixlator.android.vizmangalib.activities.HomeActivity
import com.ixlator.android.vizmangalib.activities.SettingsListActivity
import com.ixlator.android.vizmangalib.serieslist.view.activity.HomeNavigationActivity
import java.util.concurrent.Executors

/**
 * The app's activity base: injects the screen's fields from the app's container, builds its view
 * models through the container, and asks the backend for the app's status each time the screen
 * starts, which completes the app's start-up.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * View models are made by ViewModelFactories, which is handed this activity and the default
     * factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    /**
     * Injects before super.onCreate, because restored fragments are recreated inside
     * super.onCreate and may read the activity's fields there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ((application as VizApp).generatedComponent() as AppComponent).inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // The version code is read on the UI thread and captured for the request.
        val version = packageManager.getPackageInfo(packageName, 0).longVersionCode
        // ApiClient.request blocks, so it runs on the executor's thread, and the answer is handed
        // back through runOnUiThread.
        STATUS_REQUESTS.execute {
            // Any RuntimeException, including ApiException and NetworkRequestException, becomes a
            // null answer, and then status and message both arrive as null.
            val answer = try {
                ApiClient.request("GET", APP_STATUS_URL, listOf(NameValuePair("version", version.toString())), emptyMap())
            } catch (e: RuntimeException) {
                null
            }
            runOnUiThread {
                // The screen may be destroyed before the answer arrives; in that case neither the
                // start-up state nor the callback is touched.
                if (!isDestroyed) {
                    // Set for every answer, including a failed one, so start-up completes even
                    // when the backend could not be reached.
                    PrefUtils.startupState = 1
                    onAppStatusReceived(answer?.let { JsonUtils.getStringOrNull("status", it) },
                        answer?.let { JsonUtils.getStringOrNull("message", it) })
                }
            }
        }
    }

    /** Called on the UI thread with the backend's status of this app version ("ok", "deprecated"; null unknown). */
    open fun onAppStatusReceived(status: String?, message: String?) {
    }

    /**
     * The older screens' bottom bar: tab tabIndex (from 1: home, favorites, downloads, purchases,
     * settings) is this screen's; another tab opens its screen.
     */
    fun setupBottomNavigation(navigation: BottomNavigationView, tabIndex: Int, activity: Activity) {
        // tabIndex counts from 1 and menu items count from 0: tab 2 (favorites) checks item 1.
        navigation.menu.getItem(tabIndex - 1).isChecked = true
        // Any id not matched below, purchases included, falls to the else branch and opens the
        // purchases list.
        navigation.setOnItemSelectedListener { item ->
            val intent = when (item.itemId) {
                R.id.bott_navigation_home -> Intent(activity, HomeActivity::class.java)
                R.id.bott_navigation_settings -> Intent(activity, SettingsListActivity::class.java)
                R.id.bott_navigation_favorites -> Intent(activity, HomeNavigationActivity::class.java).putExtra("NAV_CONTEXT", "NAV_CONTEXT_FAVORITES")
                R.id.bott_navigation_downloads -> Intent(activity, HomeNavigationActivity::class.java).putExtra("NAV_CONTEXT", "NAV_CONTEXT_DOWNLOADS")
                else -> Intent(activity, HomeNavigationActivity::class.java).putExtra("NAV_CONTEXT", "NAV_CONTEXT_PURCHASES")
            }
            // Choosing this screen's own tab starts nothing.
            if (navigation.menu.getItem(tabIndex - 1) != item) activity.startActivity(intent)
            // Returning false keeps the bar's checked item on this screen's tab while the other
            // screen opens.
            false
        }
    }

    companion object {
        const val APP_STATUS_URL = "https://api.service.example/manga/app_status"
        /**
         * One thread for the status requests of all screens, so they run one at a time in the
         * order the screens started.
         */
        private val STATUS_REQUESTS = Executors.newSingleThreadExecutor()
    }
}
