/*
 * Holds the latest received intent. When the screen is created or resumed, it turns that intent
 * into one navigation event on an unbounded channel that events exposes. An intent with data
 * becomes an ATTRIBUTION request and one with an apns_url extra a URL request. Any other intent
 * becomes NavigationEventOther.
 */
package unnamed

import android.content.Intent
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/** Home's intent events: the intent it was opened with, and its screen being created or resumed. */
sealed class HomeIntentEvent

class IntentReceived(val intent: Intent) : HomeIntentEvent()

object ScreenCreated : HomeIntentEvent()

object ScreenResumed : HomeIntentEvent(), LoginEvent

/** Turns the intents Home receives into navigation, once the screen is up to show it. */
class HomeIntentViewModel : ViewModel() {

    /**
     * With UNLIMITED capacity, trySend succeeds while the channel is open, and events wait there
     * until a collector reads them.
     */
    private val channel = Channel<NavigationEvent>(Channel.UNLIMITED)
    /**
     * A newer IntentReceived overwrites one not yet handled, so only the last intent is acted on.
     */
    private var pendingIntent: Intent? = null

    /**
     * receiveAsFlow hands each event to just one collector, even if several are collecting.
     */
    val events: Flow<NavigationEvent> = channel.receiveAsFlow()

    fun onEvent(event: HomeIntentEvent) {
        when (event) {
            is IntentReceived -> pendingIntent = event.intent
            ScreenCreated, ScreenResumed -> {
                val intent = pendingIntent ?: return
                // Cleared before sending, so a later resume does not navigate again for the same
                // intent.
                pendingIntent = null
                when {
                    intent.data != null -> channel.trySend(IntentEvent(IntentRequest(RouteKind.ATTRIBUTION, intent)))
                    intent.hasExtra("apns_url") -> channel.trySend(IntentEvent(IntentRequest(RouteKind.URL, intent)))
                    else -> channel.trySend(NavigationEventOther)
                }
            }
        }
    }
}
