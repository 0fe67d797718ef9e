/*
 * SubscribeState's defaults describe a page with nothing loaded: no subscription, empty button
 * text, the never-subscribed buttons and the chapter-gap note hidden. SubscriptionInfo holds one
 * subscription's figures, mostly preformatted as text. SubscribeNavigation says which screen the
 * flow goes to.
 */
package unnamed

import com.ixlator.android.vizmangalib.subscribe.SubscriptionState

/** The subscription page: the user's subscription, the action button and the chapter-gap note. */
data class SubscribeState(
    val subNote: String? = null,
    val subscription: SubscriptionInfo? = null,
    val buttonText: String = "",
    val buttons: SubscriptionState = SubscriptionState.Never,
    val chapterGapVisible: Boolean = false
)

/** The user's subscription as the page shows it (times in seconds, periods as text). */
data class SubscriptionInfo(
    val status: SubscriptionState,
    val subscriptionId: String?,
    val expirationSeconds: Long,
    val monthlyPrice: String?,
    val nextResetText: String?,
    val archiveRemaining: Int,
    val archiveLimit: Int,
    val resetPeriod: String?,
    val expirationDateText: String,
    val downloadLimit: Int,
    val downloadExpire: String?
)

enum class SubscribeDestination {
    SUB,
    ACCOUNT
}

/** Where the subscription flow is: its own page, or the account screens to sign in first. */
data class SubscribeNavigation(val destination: SubscribeDestination)
