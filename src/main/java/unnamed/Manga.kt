package unnamed

import android.content.Context
import android.database.Cursor
import android.os.Bundle

/** A volume or a chapter of the catalogue: one row of the manga table. */
class Manga(
    val id: String,
    val title: String?,
    val seriesId: String?,
    val seriesTitle: String?,
    val volume: Int,
    val isChapter: Boolean,
    val thumbnailUrl: String?
) {
    /** Tiles show the thumbnail as the cover. */
    val coverUrl: String? get() = thumbnailUrl

    /** A chapter opens straight in the reader; a volume opens its detail screen. */
    val opensReader: Boolean get() = isChapter

    /** The row of the manga table, the chapter's number, and whether the user owns it (bought or free), where a list reads them. */
    var rowId: Long = -1
    var chapter: Double = 0.0
    var owned: Boolean = false

    fun analyticsBundle(context: Context): Bundle = Bundle().apply {
        putString("MangaId", id)
        putString("SeriesTitle", seriesTitle)
        putString("Type", if (isChapter) "Chapter" else "Volume")
    }

    companion object {
        @JvmStatic
        fun fromCursor(cursor: Cursor): Manga = Manga(
            cursor.getString(cursor.getColumnIndexOrThrow("id")),
            cursor.getString(cursor.getColumnIndexOrThrow("title")),
            cursor.getString(cursor.getColumnIndexOrThrow("manga_series_common_id")),
            cursor.getString(cursor.getColumnIndexOrThrow("series_title")),
            cursor.getInt(cursor.getColumnIndexOrThrow("volume")),
            cursor.getInt(cursor.getColumnIndexOrThrow("is_chapter")) == 1,
            cursor.getString(cursor.getColumnIndexOrThrow("thumb_url"))
        )
    }
}
