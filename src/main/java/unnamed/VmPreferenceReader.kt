package unnamed

import android.content.Context

/**
 * Reads a brand's subscription ("vm" or "sj") from the subscription info stored in the prefs:
 * status 0 = never subscribed, 1 = lapsed, 2 = active; the start time in epoch seconds.
 */
object VmPreferenceReader {

    fun isSubscriptionActive(context: Context, brand: String): Boolean =
        PrefUtils.getInt("subscription_status_$brand", context, 0) == 2

    fun getStartTime(context: Context, brand: String): Long =
        PrefUtils.getLong(context, "subscription_start_$brand", 0L)
}
