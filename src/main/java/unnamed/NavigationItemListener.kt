/*
 * Maps a tapped bar item to its NavigationDestination and passes it on to the activity-scoped
 * NavigationViewModel.
 */
package unnamed

import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.navigation.NavigationBarView
import com.ixlator.android.vizmangalib.serieslist.view.activity.HomeNavigationActivity

/** The navigation screen's bottom bar (kind 16): a tap asks its view model for that tab. */
class NavigationItemListener(private val activity: HomeNavigationActivity, private val kind: Int) :
    NavigationBarView.OnItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // An item id with no matching destination returns false, so the bar does not select that
        // item.
        val destination = NavigationDestination.values().firstOrNull { it.destinationId == item.itemId } ?: return false
        // ViewModelProvider on the activity returns the same instance the screen observes, so the
        // request reaches its observers.
        ViewModelProvider(activity)[NavigationViewModel::class.java].setNavigationState(RequestedNavigation(destination))
        return true
    }
}
