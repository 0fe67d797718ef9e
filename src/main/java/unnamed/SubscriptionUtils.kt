/*
 * Reads the is_auto_renew column and decides whether a subscription row still holds.
 */
package unnamed

import android.content.Context
import android.database.Cursor

object SubscriptionUtils {
    /** The is_auto_renew column: "yes" or "no" (a missing value is "no"). */
    @JvmStatic
    fun getAutoRenew(cursor: Cursor, index: Int): String = cursor.getString(index) ?: "no"

    /** A subscription holds until valid_to (epoch seconds), or for good while it renews itself. */
    @JvmStatic
    fun checkSubscription(context: Context, validTo: Long, autoRenew: String): Boolean =
        autoRenew == "yes" || validTo > System.currentTimeMillis() / 1000
}
