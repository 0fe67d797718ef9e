package unnamed

import android.content.Intent

/** What Home's intent view model asks the screen to do. */
sealed class NavigationEvent

/** Open what an intent (a link or a push message) points at. */
class IntentEvent(val request: IntentRequest) : NavigationEvent()

/** Nothing to open. */
object NavigationEventOther : NavigationEvent()

class IntentRequest(val routeKind: RouteKind, val intent: Intent)

/** How an intent is opened: through the attribution service (a link), or as a plain URL (a push). */
enum class RouteKind {
    ATTRIBUTION,
    URL
}
