/*
 * Saving and reading build the same key, so the page saved for manga 42 under id42 is what
 * getLastReadPage returns for 42.
 */
package unnamed

import android.content.Context

/**
 * The reader's last read page of each manga, kept in the preferences file last_read_page_for_manga
 * under "id" + the manga id (the reader clears that key itself on the first pages).
 */
object LastReadPageStore {

    const val PREFS_NAME = "last_read_page_for_manga"

    /** Keeps the page (single-page units); the other details of the position are not kept. */
    @JvmStatic
    fun saveLastReadPage(
        context: Context, page: Int, landscape: Boolean, mangaId: String, seriesId: String?, seriesVanityUrl: String?,
        label: String?, volume: Int, chapterX10: Int, numPages: Int, onPause: Boolean
    ) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // read right after this in the same process already sees the new page.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("id$mangaId", page).apply()
    }

    /** The last read page of the manga; 0, its start, when none is kept. */
    @JvmStatic
    fun getLastReadPage(context: Context, mangaId: String): Int =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("id$mangaId", 0)
}
