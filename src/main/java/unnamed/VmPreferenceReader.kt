/*
 * Answers two questions about a brand's stored subscription, whether it is active and when it
 * started, from SubscriptionConfig and the prefs.
 */
package unnamed

import android.content.Context
import com.ixlator.android.vizmangalib.subscribe.SubscriptionState

/**
 * Reads a brand's subscription ("vm" or "sj") from the subscription info stored in the prefs:
 * status 0 = never subscribed, 1 = lapsed, 2 = active; the start time in epoch seconds.
 */
object VmPreferenceReader {

    fun isSubscriptionActive(context: Context, brand: String): Boolean =
        SubscriptionConfig.getStatus(context, brand) == SubscriptionState.Active

    fun getStartTime(context: Context, brand: String): Long =
        PrefUtils.getLong(context, "subscription_start_$brand", 0L)
}
