/*
 * Models one issue of a subscription, built from a subscription_manga row. fromCursor reads the
 * columns named in COLUMNS, and the issue's id doubles as its image key. The getters replace a
 * null description or author with "", and the buy button depends on the entitled flag, the free
 * flag and the product id.
 */
package unnamed

import android.content.Context
import android.database.Cursor

/** An issue of a subscription: one row of the subscription_manga table. */
class MangaIssue(
    @JvmField val id: String,
    @JvmField val title: String?,
    private val description: String?,
    @JvmField val numPages: Int,
    private val author: String?,
    @JvmField val rating: String?,
    /** The cover's URL, and the key it is kept under (the issue's id). */
    @JvmField val imagePath: String?,
    @JvmField val imageKey: String,
    @JvmField val productId: String?,
    /** Owned through a subscription or purchase the server verified. */
    @JvmField val isEntitled: Boolean,
    @JvmField val isFree: Boolean,
    @JvmField val isDownloaded: Boolean
) {
    /** The description; compact keeps its first paragraph only. */
    fun getDescription(compact: Boolean): String {
        val text = description ?: ""
        // Example: "A\nB" compact gives "A"; substringBefore returns the whole text when it has no
        // line break.
        return if (compact) text.substringBefore("\n") else text
    }

    /**
     * A null author gives "", so callers never get null.
     */
    fun getAuthor(): String = author ?: ""

    /** Only an issue that is neither free nor owned, and that the store sells, can be bought. */
    fun isBuyButtonVisible(context: Context): Boolean = !isEntitled && !isFree && productId != null

    companion object {
        @JvmField
        val COLUMNS = arrayOf("id", "title", "description", "num_pages", "author", "rating", "thumb_url",
            "android_product_id", "entitled", "free", "downloaded")

        @JvmStatic
        fun fromCursor(context: Context, cursor: Cursor): MangaIssue {
            // The id is read once and passed twice, as id and as imageKey.
            val id = cursor.getString(cursor.getColumnIndexOrThrow("id"))
            return MangaIssue(
                id,
                cursor.getString(cursor.getColumnIndexOrThrow("title")),
                cursor.getString(cursor.getColumnIndexOrThrow("description")),
                cursor.getInt(cursor.getColumnIndexOrThrow("num_pages")),
                cursor.getString(cursor.getColumnIndexOrThrow("author")),
                cursor.getString(cursor.getColumnIndexOrThrow("rating")),
                cursor.getString(cursor.getColumnIndexOrThrow("thumb_url")),
                id,
                cursor.getString(cursor.getColumnIndexOrThrow("android_product_id")),
                cursor.getInt(cursor.getColumnIndexOrThrow("entitled")) == 1,
                cursor.getInt(cursor.getColumnIndexOrThrow("free")) == 1,
                cursor.getInt(cursor.getColumnIndexOrThrow("downloaded")) == 1
            )
        }
    }
}
