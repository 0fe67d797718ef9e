/*
 * Turns the time left until a date into a whole count and a unit.
 */
package unnamed

import android.content.Context
import java.util.Date

/** Texts for times the subscription screens show. */
object DateFormatting {

    /** The time from now until date, roughly: "3 days", "5 hours", "1 minute". */
    @JvmStatic
    fun format(context: Context, date: Date): String {
        // Past dates clamp to 0, giving "0 minutes"; division drops remainders, so 90 minutes
        // reads "1 hour" and 2879 reads "1 day".
        val minutes = maxOf(0L, (date.time - System.currentTimeMillis()) / 60_000L)
        val (count, unit) = when {
            minutes >= 24 * 60 -> minutes / (24 * 60) to "day"
            minutes >= 60 -> minutes / 60 to "hour"
            else -> minutes to "minute"
        }
        return if (count == 1L) "1 $unit" else "$count ${unit}s"
    }
}
