package unnamed

/** What the offer page asks of VmSubscriptionViewModel. */
sealed interface VmEvent

/** The signed-in user or the stored subscription info may have changed: the page is read again. */
object UserLoadedEvent : VmEvent

/** The user has to sign in first: the account screens open. */
object AccountRequestEvent : VmEvent

/** Subscribe or reactivate: the store's purchase flow runs (SubscriptionPurchaseAction). */
object RefreshEvent : VmEvent
