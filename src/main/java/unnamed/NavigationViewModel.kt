/*
 * Keeps the selected tab as LiveData state and emits a tab event on each navigation. Both values
 * are set with setValue, so setNavigationState must be called on the main thread.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixlator.android.vizmangalib.serieslist.viewmodel.NavigationViewState

/** The tab of the bottom-navigation screen: its state for the bar, and an event for each switch of tab. */
class NavigationViewModel : ViewModel() {

    private val state = MutableLiveData<NavigationViewState>()
    val navigationState: LiveData<NavigationViewState> = state

    private val events = MutableLiveData<NavigationTabEvent>()
    val navigationEvents: LiveData<NavigationTabEvent> = events

    fun setNavigationState(request: NavigationRequest) {
        when (request) {
            is RequestedNavigation -> navigate(request.destination)
            RequestBrowse -> navigate(NavigationDestination.BROWSE)
            // Setting the current value again re-notifies observers, so the bar reselects its tab.
            // With no tab chosen yet, this does nothing, and no tab event is sent either way.
            GoHome -> state.value?.let { state.value = it }
        }
    }

    private fun navigate(destination: NavigationDestination) {
        state.value = NavigationViewState(destination)
        // The state is set before the event, so an observer of the event already sees the new
        // state.
        events.value = NavigationTabEvent(destination)
    }
}
