/*
 * Names the two pages of the subscription flow and wraps the current one as a state value.
 */
package unnamed

/** The pages of the subscription flow: the offer, or the account screens to sign in first. */
enum class SubscriptionPage {
    SUB,
    ACCOUNT
}

/** Which page of the subscription flow is showing. */
data class SubscriptionState(val state: SubscriptionPage)
