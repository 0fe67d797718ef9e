package unnamed

import android.content.Context
import android.database.Cursor
import android.os.Bundle

/** A volume or a chapter of the catalogue: one row of the manga table. */
class Manga(
    @JvmField val id: String,
    @JvmField val title: String?,
    @JvmField val seriesId: String?,
    @JvmField val seriesTitle: String?,
    @JvmField val volume: Int,
    @JvmField val isChapter: Boolean,
    @JvmField val thumbnailUrl: String?
) {
    /** Tiles show the thumbnail as the cover. */
    val coverUrl: String? get() = thumbnailUrl

    /** A chapter opens straight in the reader; a volume opens its detail screen. */
    val opensReader: Boolean get() = isChapter

    /** Read as a preview: neither free nor owned, but some pages may be read before buying. */
    fun isPreview(context: Context): Boolean = !isFree && !isOwned && hasPreview()

    fun analyticsBundle(context: Context): Bundle = Bundle().apply {
        putString("MangaId", id)
        putString("SeriesTitle", seriesTitle)
        putString("Type", if (isChapter) "Chapter" else "Volume")
    }

    /** The chapter's number (chapters only). */
    @JvmField var chapterNumber = 0.0
    @JvmField var numPages = 0
    /** The first pages anyone may read of a volume that is not free. */
    @JvmField var previewPages = 0
    @JvmField var isPublished = false
    @JvmField var isFree = false
    /** Bought: set only from orders the server verified (ServerBasedSecurity, ModifyDatabase). */
    @JvmField var isOwned = false

    /** Some pages of it may be read before buying. */
    fun hasPreview(): Boolean = previewPages > 0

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
        ).apply {
            chapterNumber = cursor.getDouble(cursor.getColumnIndexOrThrow("chapter"))
            numPages = cursor.getInt(cursor.getColumnIndexOrThrow("num_pages"))
            previewPages = cursor.getInt(cursor.getColumnIndexOrThrow("preview_pages"))
            isPublished = cursor.getInt(cursor.getColumnIndexOrThrow("published")) == 1
            isFree = cursor.getInt(cursor.getColumnIndexOrThrow("free")) == 1
            isOwned = cursor.getInt(cursor.getColumnIndexOrThrow("purchased")) == 1
        }
    }
}
