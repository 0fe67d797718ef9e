/*
 * Wraps SubscriptionConfig and DateFormatting so the subscription view models read the stored
 * subscription through one object. It also carries the billing client that
 * SubscriptionPurchaseAction buys with.
 */
package unnamed

import android.content.Context
import java.util.Date

/** The subscription pages' data: the stored subscription info and the store's monthly price. */
open class SubscriptionRepository(
    val context: Context,
    val errorReporter: ErrorReporter,
    val resources: PackageInfoProvider,
    val billing: BillingClient
) {

    /** The end of the subscription in epoch seconds. */
    fun getExpiryTime(context: Context, brand: String): Long = SubscriptionConfig.getExpirationTime(context, brand)

    /** What the user needs to read: a payment (never subscribed), a renewal (lapsed), or nothing. */
    fun getPlanType(context: Context, brand: String): FinancialState =
        when (SubscriptionConfig.getStatus(context, brand).ordinal) {
            // The mapping follows the declaration order of the status enum, so reordering its
            // constants changes which page a user sees. Any ordinal from 2 up reads as ACTIVE.
            0 -> FinancialState.NEED_PAYMENT
            1 -> FinancialState.NEED_COUPON
            else -> FinancialState.ACTIVE
        }

    fun getPlanName(context: Context, brand: String): String? = SubscriptionConfig.getSubscriptionId(context, brand)

    /**
     * The date is formatted with the context passed in, not the one the repository holds.
     */
    fun formatDate(date: Date, context: Context): String = DateFormatting.format(context, date)
}

/** The repository under the name the older subscription view model casts to. */
typealias SubscriptionRepositoryImpl = SubscriptionRepository
