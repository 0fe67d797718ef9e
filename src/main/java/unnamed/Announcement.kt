/*
 * Reads the Home announcement from the preferences and decides whether it should show now. load
 * needs the text, both colours and the link, copies them and the optional window bounds into a new
 * Announcement, then returns null if the current time falls outside the window. The class is
 * otherwise a plain mutable holder.
 */
package unnamed

import android.content.Context

/** The announcement shown above Home's rows. Valid times are epoch seconds; -1 leaves a side open. */
class Announcement {
    var validFrom: Long = -1
    var validTo: Long = -1
    var url: String? = null
    var text: String? = null
    /**
     * Colours are ARGB ints; a stored value of -1 reads as absent, so load returns null for such a
     * colour.
     */
    var backgroundColor: Int = 0
    var textColor: Int = 0

    companion object {
        /**
         * The announcement kept in the preferences, while its window holds; null when there is
         * none, or when its text, colours or link are missing.
         */
        @JvmStatic
        fun load(context: Context): Announcement? {
            // The text is checked first, so a missing text ends the load before any other key is
            // read.
            val text = PrefUtils.getString(context, "announcement_text") ?: return null
            val backgroundColor = PrefUtils.getInt("announcement_bg_color", context, -1)
            val textColor = PrefUtils.getInt("announcement_text_color", context, -1)
            val url = PrefUtils.getString(context, "announcement_url_string")
            // getInt's default of -1 is how an absent colour is detected.
            if (backgroundColor == -1 || textColor == -1 || url == null) {
                return null
            }
            val announcement = Announcement()
            // Absent bound keys default to -1 and leave that side of the window open.
            announcement.validFrom = PrefUtils.getLong(context, "announcement_valid_from", -1L)
            announcement.validTo = PrefUtils.getLong(context, "announcement_valid_to", -1L)
            announcement.url = url
            announcement.text = text
            announcement.backgroundColor = backgroundColor
            announcement.textColor = textColor
            // The clock is in milliseconds and the bounds are in seconds, so 5999 ms becomes 5 s.
            val nowSeconds = System.currentTimeMillis() / 1000L
            // Both ends are inclusive: with validFrom 100 and validTo 200, a time of 100 or 200
            // passes and 201 returns null.
            if (announcement.validFrom != -1L && nowSeconds < announcement.validFrom) {
                return null
            }
            if (announcement.validTo != -1L && nowSeconds > announcement.validTo) {
                return null
            }
            return announcement
        }
    }
}
