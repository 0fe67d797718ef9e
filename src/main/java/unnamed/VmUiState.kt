/*
 * Carries the subscription state to the offer page. VmDetails holds the values
 * SubscriptionObserver writes into its web views, and VmUiState wraps them with the page's action
 * note and remote-config note.
 */
package unnamed

/** What the user's plan needs: a first payment, a renewal, or nothing (active). */
enum class FinancialState {
    /**
     * The when in SubscriptionObserver.showOffer covers all three values with no else branch, so a
     * new value needs a page there too.
     */
    NEED_PAYMENT,
    NEED_COUPON,
    ACTIVE
}

/** The user's subscription as the offer page shows it (times in seconds, periods as text). */
data class VmDetails(
    val financialState: FinancialState,
    val subscriptionName: String?,
    val subscriptionExpireTime: Long,
    val price: String?,
    val nextResetTime: String?,
    val remainingCount: Int,
    val archiveLimit: Int,
    val resetDays: String?,
    val subscriptionExpireDate: String,
    val downloadLimit: Int,
    val downloadExpireDays: String?
)

/** The offer page: the details, the action it offers (gapNote), and the remote-config note. */
data class VmUiState(
    val details: VmDetails? = null,
    val gapNote: String = "",
    val financialState: FinancialState = FinancialState.NEED_PAYMENT,
    val shouldReload: Boolean = false,
    val subNote: String? = null,
    val title: String? = null
)
