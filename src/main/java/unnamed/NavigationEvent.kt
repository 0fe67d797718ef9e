/*
 * Describes what the home screen is told to do: open an intent in the way its route kind picks, or
 * nothing at all.
 */
package unnamed

import android.content.Intent

/** What Home's intent view model asks the screen to do. */
sealed class NavigationEvent

/** Open what an intent (a link or a push message) points at. */
class IntentEvent(@JvmField val request: IntentRequest) : NavigationEvent()

/** Nothing to open. */
object NavigationEventOther : NavigationEvent()

/**
 * Pairs the intent to open with the way it is to be routed.
 */
class IntentRequest(@JvmField val routeKind: RouteKind, @JvmField val intent: Intent)

/** How an intent is opened: through the attribution service (a link), or as a plain URL (a push). */
enum class RouteKind {
    ATTRIBUTION,
    URL
}
