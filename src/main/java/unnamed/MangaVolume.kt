/*
 * Holds one volume or chapter row of the content store for the featured header. fromCursor builds
 * it from a cursor that must carry every name in ALL_COLUMNS. A missing series id or title becomes
 * an empty string, and getDescription returns the description whole or cut short.
 */
package unnamed

import android.content.Context
import android.database.Cursor

/** A volume (or chapter) as the store's featured header shows it: series title and number. */
class MangaVolume(
    @JvmField val id: String,
    @JvmField val seriesId: String,
    /** The series' title; the header adds ", Vol. N" to it. */
    @JvmField val title: String,
    @JvmField val volumeNumber: String,
    @JvmField val isVolume: Boolean,
    @JvmField val coverUrl: String?,
    private val description: String?
) {
    /** The description; compact keeps its first paragraph only. */
    fun getDescription(compact: Boolean): String {
        val text = description ?: ""
        // Compact cuts at the first newline, so "Intro\nMore" gives "Intro"; text with no newline
        // comes back whole, and a null description gives an empty string.
        return if (compact) text.substringBefore("\n") else text
    }

    companion object {
        @JvmField
        val ALL_COLUMNS = arrayOf("id", "manga_series_common_id", "series_title", "volume", "is_chapter", "thumb_url", "description")

        @JvmStatic
        fun fromCursor(context: Context, cursor: Cursor): MangaVolume {
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so
            // the query behind the cursor must project every name in ALL_COLUMNS.
            val volumeIndex = cursor.getColumnIndexOrThrow("volume")
            // A null volume becomes an empty string rather than "0", and a stored 3 becomes "3";
            // isVolume is true only when is_chapter reads 0.
            return MangaVolume(
                cursor.getString(cursor.getColumnIndexOrThrow("id")),
                cursor.getString(cursor.getColumnIndexOrThrow("manga_series_common_id")) ?: "",
                cursor.getString(cursor.getColumnIndexOrThrow("series_title")) ?: "",
                if (cursor.isNull(volumeIndex)) "" else cursor.getInt(volumeIndex).toString(),
                cursor.getInt(cursor.getColumnIndexOrThrow("is_chapter")) == 0,
                cursor.getString(cursor.getColumnIndexOrThrow("thumb_url")),
                cursor.getString(cursor.getColumnIndexOrThrow("description"))
            )
        }
    }
}
