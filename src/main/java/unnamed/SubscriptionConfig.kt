/*
 * Reads the stored subscription values from preferences, one key per value with the brand as
 * suffix. Status integers map to enum positions, and second counts become day phrases through
 * days(). The next reset time becomes formatted date text.
 */
package unnamed

import android.content.Context
import com.ixlator.android.vizmangalib.subscribe.SubscriptionState
import java.util.Date
import kotlin.math.roundToInt

/**
 * The subscription info the server last sent (AccountUseCase.loadSubscriptionInfo stores it),
 * read from the prefs. brand is the subscription's brand ("vm"); the keys end in it.
 */
object SubscriptionConfig {

    /**
     * The order of these constants matters, because the stored status integer is used as an index
     * into them.
     */
    enum class SubscriptionStatus {
        SUBSCRIPTION_STATUS_NONE,
        SUBSCRIPTION_STATUS_LAPSED,
        SUBSCRIPTION_STATUS_ACTIVE
    }

    /** 0 never subscribed, 1 lapsed, 2 active. */
    private fun status(context: Context, brand: String): Int = PrefUtils.getInt("subscription_status_$brand", context, 0)

    @JvmStatic
    fun getSubscriptionStatus(context: Context): SubscriptionStatus =
        SubscriptionStatus.values().getOrElse(status(context, "vm")) { SubscriptionStatus.SUBSCRIPTION_STATUS_NONE }

    @JvmStatic
    fun getStatus(context: Context, brand: String): SubscriptionState =
        SubscriptionState.values().getOrElse(status(context, brand)) { SubscriptionState.Never }

    @JvmStatic
    fun getMonthlyPrice(context: Context, brand: String): String? = PrefUtils.getString(context, "monthly_price_$brand")

    /** The end of the subscription, in epoch seconds; 0 when there is none. */
    @JvmStatic
    fun getExpirationTime(context: Context, brand: String): Long = PrefUtils.getLong(context, "subscription_expiration_$brand", 0L)

    @JvmStatic
    fun getSubscriptionId(context: Context, brand: String): String? = PrefUtils.getString(context, "subscription_id_$brand")

    /** "no", "google_play_wsj" (renewed through the store) or another way of renewal. */
    @JvmStatic
    fun getAutoRenewType(context: Context, brand: String): String = PrefUtils.getString(context, "auto_renew_type_$brand") ?: "no"

    /** How often the chapter limit resets, as "day" or "N days"; null when unknown. */
    @JvmStatic
    fun getArchivePeriod(context: Context): String? =
        days(PrefUtils.getLong(context, "chapter_archive_reset_seconds_vm", -1L))

    @JvmStatic
    fun getDownloadLimit(context: Context): Int = PrefUtils.getInt("chapter_download_limit_vm", context, -1)

    /** How long a downloaded chapter is kept, as "day" or "N days" (7 days unless told). */
    @JvmStatic
    fun getRemovalPeriod(context: Context): String? =
        days(PrefUtils.getLong(context, "chapter_download_expire_seconds_vm", 604800L))

    /** The time left until the chapter limit resets ("3 days"); null when no reset time is stored. */
    @JvmStatic
    fun getArchiveResetTime(context: Context): String? {
        val seconds = PrefUtils.getLong(context, "chapter_archive_next_reset_time_vm", -1L)
        // Stored seconds are multiplied by 1000 for Date's milliseconds. A stored 0 is not
        // negative, so it still formats, as the epoch.
        return if (seconds < 0) null else DateFormatting.format(context, Date(seconds * 1000))
    }

    private fun days(seconds: Long): String? {
        // Zero and negative counts, including the -1 defaults, give null.
        if (seconds <= 0) return null
        // Rounds half up. Example: 86400 gives "day", 129600 (1.5 days) gives "2 days", 43200
        // gives "day" and 40000 gives "0 days".
        val days = (seconds / 60.0 / 60.0 / 24.0).roundToInt()
        return if (days == 1) "day" else "$days days"
    }
}

/** The subscription prefs under the name the subscription view model uses. */
typealias SubscriptionPrefs = SubscriptionConfig
