/*
 * Models a catalogue series read from the series table. fromCursor maps columns by name, and Table
 * exposes a projection that supplies every column fromCursor needs. analyticsBundle reports the
 * series under its link key. The last-read and sorting fields are not filled by fromCursor and
 * keep their defaults until a caller sets them.
 */
package unnamed

import android.database.Cursor
import android.os.Bundle

/** A series of the catalogue: one row of the series table. */
class Series(
    @JvmField val id: String,
    @JvmField val title: String?,
    @JvmField val rating: String?,
    @JvmField val numChapters: Int,
    @JvmField val keyartUrl: String?,
    @JvmField val genres: String?,
    @JvmField val tags: String?
) {
    /** The series' key in links; none is stored, so links use the id. */
    val slug: String? = null

    /** The volume and chapter last read; -1 when nothing was read. */
    var lastReadVolume: Int = -1
    var lastReadChapter: Int = -1

    /** The author and the title as sorted (A-Z sections), where a list reads them. */
    var author: String? = null
    var titleSort: String? = null
    /** The series' key in links (and favourites). */
    val vanityUrl: String get() = slug ?: id

    /** Its published volumes. */
    @JvmField var volumeCount: Int = 0

    /**
     * SeriesVanityURL gets the same value as vanityUrl; the title may be null.
     */
    fun analyticsBundle(): Bundle = Bundle().apply {
        putString("SeriesVanityURL", slug ?: id)
        putString("SeriesTitle", title)
    }

    /** Series rows of the content provider, as the store reads them. */
    object Table {
        /**
         * Includes num_gns, which fromCursor reads into volumeCount, so a cursor built from this
         * projection has every column fromCursor reads.
         */
        fun getProjection(): Array<String> =
            arrayOf("id", "title", "rating", "num_chapters", "keyart_url", "genres", "tags", "num_gns")

        fun fromCursor(cursor: Cursor): Series = Series.fromCursor(cursor)
    }

    companion object {
        @JvmField
        val table = Table

        /**
         * Columns are found by name, so their order does not matter; getColumnIndexOrThrow throws
         * IllegalArgumentException when one is missing.
         */
        @JvmStatic
        fun fromCursor(cursor: Cursor): Series = Series(
            cursor.getString(cursor.getColumnIndexOrThrow("id")),
            cursor.getString(cursor.getColumnIndexOrThrow("title")),
            cursor.getString(cursor.getColumnIndexOrThrow("rating")),
            cursor.getInt(cursor.getColumnIndexOrThrow("num_chapters")),
            cursor.getString(cursor.getColumnIndexOrThrow("keyart_url")),
            cursor.getString(cursor.getColumnIndexOrThrow("genres")),
            cursor.getString(cursor.getColumnIndexOrThrow("tags"))
        ).apply {
            volumeCount = cursor.getInt(cursor.getColumnIndexOrThrow("num_gns"))
        }
    }
}
