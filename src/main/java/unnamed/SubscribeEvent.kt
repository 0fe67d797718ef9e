package unnamed

/** What the subscription page asks of SubscribeViewModel. */
sealed interface SubscribeEvent

/** Subscription info or the signed-in user may have changed: the page is read again. */
object RefreshSubscriptionEvent : SubscribeEvent

/** The user has to sign in first: the account screens open. */
object OpenAccountEvent : SubscribeEvent

/** Subscribe (or reactivate): the store's purchase flow runs. */
object SubscribeClickedEvent : SubscribeEvent
