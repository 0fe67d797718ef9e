/*
 * Maps each bottom-navigation tab to its menu item id, and defines the requests
 * NavigationViewModel takes and the tab events it emits. NavigationItemListener finds a
 * destination by comparing destinationId with the tapped item's id.
 */
package unnamed

import com.ixlator.android.R

/** The tabs of the bottom navigation, each with its menu item (res/menu/bottom_navigation.xml). */
enum class NavigationDestination(val destinationId: Int) {
    HOME(R.id.bott_navigation_home),
    FAVORITES(R.id.bott_navigation_favorites),
    DOWNLOADS(R.id.bott_navigation_downloads),
    PURCHASES(R.id.bott_navigation_purchases),
    BROWSE(R.id.bott_navigation_browse),
}

/** What the navigation screen is asked to show. */
sealed class NavigationRequest

/**
 * A request for one given tab.
 */
class RequestedNavigation(val destination: NavigationDestination) : NavigationRequest()

/** The browse tab. */
object RequestBrowse : NavigationRequest()

/** Back in front (as after the Home tab): the bar shows the screen's tab again. */
object GoHome : NavigationRequest()

/** The screen switches to a tab. */
class NavigationTabEvent(val tab: NavigationDestination)
