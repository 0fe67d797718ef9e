/*
 * Turns one series row, extended by correlated subqueries over manga and manga_bookmark, into the
 * page's model. getProjection supplies the columns and fromCursor reads them by position, so the
 * two must stay in the same order. The subqueries pick the series' manga with the newest bookmark:
 * once among all manga for the last-read label, and once each among chapters and volumes for the
 * ids and ownership flags.
 */
package unnamed

import android.database.Cursor
import java.util.Date

/**
 * A series as its page shows it: one row of the series table, with the volume or chapter the user
 * read last (the series' manga with the latest bookmark) and whether it is owned (bought or free).
 */
class SeriesInfo(
    @JvmField val rowId: Long,
    @JvmField val id: String,
    @JvmField val title: String?,
    @JvmField val tagline: String?,
    @JvmField val synopsis: String?,
    @JvmField val rating: String,
    @JvmField val coverUrl: String?,
    @JvmField val volumeCount: Int,
    private val chapterCount: Int,
    private val latestPubDate: Long,
    @JvmField val genres: List<String>,
    private val lastReadTitle: String?,
    @JvmField val lastReadChapterId: Long,
    private val lastReadChapterOwned: Boolean,
    @JvmField val lastReadVolumeId: Long,
    @JvmField val lastReadVolumeOwned: Boolean,
) {
    @JvmField val subtitle: String = ""
    @JvmField val description: String? = synopsis
    @JvmField val htmlDescription: String? = null

    /** The series' key in links; none is stored, so it is the id. */
    @JvmField val vanityUrl: String = id

    /** What the user read last, e.g. "Ch. 2: Ship's Log" or "Vol. 1"; null when nothing was read. */
    @JvmField val lastRead: String? = lastReadTitle

    fun getKeyArtUrl(): String? = coverUrl

    /** The series' link image; the catalogue has none besides its key art. */
    fun getLinkImageUrl(): String? = null

    /**
     * Returns the label built in fromCursor, not the manga's raw title.
     */
    fun getLastReadTitle(): String? = lastReadTitle

    fun getChapterCount(): Int = chapterCount

    fun isLastReadChapterOwned(): Boolean = lastReadChapterOwned

    /** The date of the latest chapter; the epoch when there is none. */
    fun getLatestDate(): Date = Date(latestPubDate * 1000)

    /** A single volume and no chapters. */
    fun isOneShot(): Boolean = volumeCount == 1 && chapterCount == 0

    companion object {
        /**
         * The first %s is a column or expression and %d is 1 for chapters or 0 for volumes; e.g.
         * ("_id", 1) gives the row id of the chapter with the newest bookmark, or NULL when no
         * chapter is bookmarked.
         */
        private const val LAST_READ = "(SELECT manga.%s FROM manga JOIN manga_bookmark ON manga_bookmark.manga_id = manga.id" +
            " WHERE manga.manga_series_common_id = series.id AND manga.is_chapter = %d ORDER BY manga_bookmark._id DESC LIMIT 1)"
        /**
         * LAST has no is_chapter filter, so it follows the newest bookmark of any kind, and its
         * four columns all describe that same manga.
         */
        private const val LAST = "(SELECT manga.%s FROM manga JOIN manga_bookmark ON manga_bookmark.manga_id = manga.id" +
            " WHERE manga.manga_series_common_id = series.id ORDER BY manga_bookmark._id DESC LIMIT 1)"

        /**
         * The ownership entries make each subquery select manga.purchased = 1 OR manga.free = 1,
         * which is a 0 or 1 value, or NULL when nothing is bookmarked.
         */
        private val PROJECTION = arrayOf(
            "_id", "id", "title", "tagline", "synopsis", "rating", "keyart_url", "num_gns", "num_chapters",
            "chapter_latest_pub_date", "genres",
            String.format(LAST, "title") + " AS last_read_title",
            String.format(LAST, "is_chapter") + " AS last_read_is_chapter",
            String.format(LAST, "chapter") + " AS last_read_chapter",
            String.format(LAST, "volume") + " AS last_read_volume",
            String.format(LAST_READ, "_id", 1) + " AS last_read_chapter_id",
            String.format(LAST_READ, "purchased = 1 OR manga.free = 1", 1) + " AS last_read_chapter_owned",
            String.format(LAST_READ, "_id", 0) + " AS last_read_volume_id",
            String.format(LAST_READ, "purchased = 1 OR manga.free = 1", 0) + " AS last_read_volume_owned",
        )

        /** The series columns fromCursor reads. */
        @JvmStatic
        fun getProjection(): Array<String> = PROJECTION

        @JvmStatic
        fun fromCursor(cursor: Cursor): SeriesInfo {
            // For example, "Action, Comedy," becomes [Action, Comedy]; a NULL genres column gives
            // an empty list.
            val genres = cursor.getString(10)?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
            // A NULL last_read_title gives no label. Otherwise is_chapter = 1 with chapter 12.5
            // titled "Storm" gives "Ch. 12.5: Storm", and a volume bookmark with volume 3 gives
            // "Vol. 3".
            val lastRead = if (cursor.isNull(11)) {
                null
            } else if (cursor.getInt(12) == 1) {
                "Ch. " + number(cursor.getDouble(13)) + ": " + cursor.getString(11)
            } else {
                "Vol. " + cursor.getInt(14)
            }
            // Arguments follow the PROJECTION indexes: a NULL rating becomes "", a missing chapter
            // or volume id becomes -1, and ownership is true only for a value of exactly 1.
            return SeriesInfo(
                cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                cursor.getString(5) ?: "", cursor.getString(6), cursor.getInt(7), cursor.getInt(8), cursor.getLong(9),
                genres, lastRead,
                if (cursor.isNull(15)) -1 else cursor.getLong(15), cursor.getInt(16) == 1,
                if (cursor.isNull(17)) -1 else cursor.getLong(17), cursor.getInt(18) == 1,
            )
        }

        /** A chapter number: 2 for 2.0, 1.5 for 1.5. */
        @JvmStatic
        fun number(chapter: Double): String =
            if (chapter == Math.floor(chapter)) chapter.toLong().toString() else chapter.toString()
    }
}
