/*
 * Turns a bottom-bar tap on the home screen into starting HomeNavigationActivity, with a
 * NAV_CONTEXT extra naming the tab.
 */
package unnamed

import android.content.Intent
import android.view.MenuItem
import com.google.android.material.navigation.NavigationBarView
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.activities.HomeActivity
import com.ixlator.android.vizmangalib.serieslist.view.activity.HomeNavigationActivity

/** Home's bottom navigation: each tab but Home opens the navigation screen on that tab. */
class NavigationItemHandler(private val kind: Int, private val activity: HomeActivity, private val host: HomeActivity) :
    NavigationBarView.OnItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Any other item, Home among them, returns true at once, so it shows as selected and
        // nothing starts.
        val context = when (item.itemId) {
            R.id.bott_navigation_favorites -> "NAV_CONTEXT_FAVORITES"
            R.id.bott_navigation_downloads -> "NAV_CONTEXT_DOWNLOADS"
            R.id.bott_navigation_purchases -> "NAV_CONTEXT_PURCHASES"
            R.id.bott_navigation_browse -> "NAV_CONTEXT_BROWSE"
            else -> return true
        }
        host.startActivity(Intent(activity, HomeNavigationActivity::class.java).putExtra("NAV_CONTEXT", context))
        // Returning false keeps the tapped tab from showing as selected, so the home bar stays on
        // Home while the other screen opens.
        return false
    }
}
