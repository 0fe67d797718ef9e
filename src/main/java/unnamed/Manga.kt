/*
 * Models one row of the manga table, built by fromCursor, which reads every column by name and
 * derives the rest. The constructor fields hold identity and display data. The mutable fields
 * carry store, sale and download state, filled in right after construction. Prices work in epoch
 * seconds: currentPrice returns the sale price only inside a complete window. price stores that
 * choice as text when the row is read, so price can go stale while currentPrice stays live.
 */
package unnamed

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import java.text.DateFormat
import java.util.Date
import java.util.Locale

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

    /** As lists show it: a chapter's own title; a volume's title is its series' name, shown with its number ("Harbor Lights, Vol. 2"). */
    val displayTitle: String get() = if (isChapter) title ?: "" else "$title, Vol. $volume"

    /** A chapter opens straight in the reader; a volume opens its detail screen. */
    val opensReader: Boolean get() = isChapter

    /** The row of the manga table, where a list reads it. */
    var rowId: Long = -1

    /** Read as a preview: of all its pages only its preview pages may be read (ReadIntentService.readablePages). */
    fun isPreview(context: Context): Boolean =
        hasPreview() && com.ixlator.android.vizmangalib.services.ReadIntentService.readablePages(context, this) < numPages

    /**
     * Type is decided by isChapter alone; a null seriesTitle is put as null.
     */
    fun analyticsBundle(context: Context): Bundle = Bundle().apply {
        putString("MangaId", id)
        putString("SeriesTitle", seriesTitle)
        putString("Type", if (isChapter) "Chapter" else "Volume")
    }

    /** The store's product id (volumes sold on their own). */
    @JvmField var productId: String? = null
    /** The chapter's number (chapters only). */
    @JvmField var chapterNumber = 0.0
    @JvmField var author: String? = null
    @JvmField var description: String? = null
    @JvmField var numPages = 0
    /** The first pages anyone may read of a volume that is not free. */
    @JvmField var previewPages = 0
    /** Publication date, epoch seconds (0 unknown). */
    @JvmField var publishedAt = 0L
    /**
     * isRestricted is derived in fromCursor as the inverse of this.
     */
    @JvmField var isPublished = false
    @JvmField var isFree = false
    /** Bought: set only from orders the server verified (ServerBasedSecurity, ModifyDatabase). */
    @JvmField var isOwned = false
    @JvmField var isDownloaded = false
    /** Not on sale (unpublished): neither sold nor previewed. */
    @JvmField var isRestricted = false
    /**
     * isMemberContent treats a list price of 0 or less as not sold on its own.
     */
    @JvmField var listPrice = 0.0
    /** The sale, if any: its price and its window (epoch seconds). */
    @JvmField var salePrice: Double? = null
    /**
     * Both ends of the window are needed: if either is null, currentPrice falls back to listPrice.
     */
    @JvmField var saleStartTime: Long? = null
    @JvmField var saleStopTime: Long? = null

    /** A free item stays free until its sale window closes (epoch seconds); null is for good. */
    @JvmField var freeExpiresAt: Long? = null

    /** The price it sells at now: the sale price while the sale window holds. */
    fun currentPrice(nowSeconds: Long = System.currentTimeMillis() / 1000): Double {
        // The mutable fields are copied to locals so that the null checks below can smart-cast
        // them.
        val sale = salePrice
        val start = saleStartTime
        val stop = saleStopTime
        // The window includes both ends. With start 100, stop 200, sale 0.99 and list 4.99, a time
        // of 200 gives 0.99 and 201 gives 4.99.
        return if (sale != null && start != null && stop != null && nowSeconds in start..stop) sale else listPrice
    }

    /** The price as shown on the buy buttons, in dollars, when the row was read. */
    @JvmField var price: String? = null

    /** Some pages of it may be read before buying. */
    fun hasPreview(): Boolean = previewPages > 0

    /** Chapters are read whole; a volume may show its preview. */
    fun isPreviewable(): Boolean = !isChapter

    /** A chapter that is neither free nor sold on its own is read through a subscription. */
    fun isMemberContent(): Boolean = isChapter && !isFree && listPrice <= 0

    /** Member content the user's active subscription covers. */
    fun isEntitled(context: Context): Boolean =
        isMemberContent() && VmPreferenceReader.isSubscriptionActive(context, "sj")

    /** The publication date for descriptions (short form when asked), or null when unknown. */
    fun getPostedDate(context: Context, shortForm: Boolean): String? {
        // Zero and negative values both count as unknown.
        if (publishedAt <= 0) {
            return null
        }
        // Seconds are multiplied by 1000 for Date, and the default locale's short or long date
        // style is used.
        return DateFormat.getDateInstance(if (shortForm) DateFormat.SHORT else DateFormat.LONG)
            .format(Date(publishedAt * 1000))
    }

    /**
     * DISPLAY_TITLE builds in SQL the same "title, Vol. n" form as displayTitle, so lists that
     * read the cursor match Manga objects.
     */
    companion object {
        /** The manga table's title column as displayTitle shows it, for the lists that read their cursor. */
        const val DISPLAY_TITLE = "CASE WHEN is_chapter = 1 THEN title ELSE title || ', Vol. ' || volume END AS title"

        /**
         * Every column read here must be in the cursor. getColumnIndexOrThrow throws
         * IllegalArgumentException for a missing column, so a narrower projection fails at this
         * point.
         */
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
            // The remaining fields are read in order inside apply, because some later ones depend
            // on earlier ones.
            productId = cursor.getString(cursor.getColumnIndexOrThrow("android_product_id"))
            chapterNumber = cursor.getDouble(cursor.getColumnIndexOrThrow("chapter"))
            author = cursor.getString(cursor.getColumnIndexOrThrow("author"))
            description = cursor.getString(cursor.getColumnIndexOrThrow("description"))
            numPages = cursor.getInt(cursor.getColumnIndexOrThrow("num_pages"))
            previewPages = cursor.getInt(cursor.getColumnIndexOrThrow("preview_pages"))
            publishedAt = cursor.getLong(cursor.getColumnIndexOrThrow("epoch_pub_date"))
            isPublished = cursor.getInt(cursor.getColumnIndexOrThrow("published")) == 1
            isFree = cursor.getInt(cursor.getColumnIndexOrThrow("free")) == 1
            isOwned = cursor.getInt(cursor.getColumnIndexOrThrow("purchased")) == 1
            isDownloaded = cursor.getInt(cursor.getColumnIndexOrThrow("downloaded")) == 1
            // Relies on isPublished, read just above.
            isRestricted = !isPublished
            listPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("price"))
            // isNull is checked first, so an absent sale price means no sale rather than a sale at
            // 0.
            salePrice = cursor.getColumnIndexOrThrow("web_sale_price").let { if (cursor.isNull(it)) null else cursor.getDouble(it) }
            // A null end disables the sale in currentPrice.
            saleStartTime = longOrNull(cursor, "sale_start_time")
            saleStopTime = longOrNull(cursor, "sale_stop_time")
            // Must come after isFree and saleStopTime are read. A free item with stop 200 expires
            // at 200, a free item with no stop never expires, and an item that is not free gets
            // null.
            freeExpiresAt = if (isFree) saleStopTime else null
            // Computed last, from the time of the read. A list price of 4.99 outside a sale gives
            // $4.99, and Locale.US keeps a dot as the decimal separator whatever the device
            // locale.
            price = String.format(Locale.US, "$%.2f", currentPrice())
        }

        /**
         * getColumnIndexOrThrow still throws when the column itself is absent; only a null value
         * gives null.
         */
        private fun longOrNull(cursor: Cursor, column: String): Long? {
            val index = cursor.getColumnIndexOrThrow(column)
            return if (cursor.isNull(index)) null else cursor.getLong(index)
        }
    }
}
