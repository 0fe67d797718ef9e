/*
 * Describes one store row and builds the CursorLoader that queries the metadata provider for its
 * manga. Each row type gets a fixed loader id and a title resource. The owning fragment is the
 * loader callback, so refresh() restarts the loader and the fragment receives the new cursor.
 * create() reuses a cached row or builds a new one titled from the type's string.
 */
package unnamed

import android.content.Context
import android.database.Cursor
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider
import com.ixlator.android.vizmangalib.fragments.StoreScrollersFragment
import org.json.JSONArray

/** One horizontal row of the store: its manga, loaded by its own loader. */
class StoreRow private constructor(
    @JvmField val type: RowType,
    @JvmField val name: String,
    @JvmField val fragment: StoreScrollersFragment
) {
    /**
     * Example: NEW_VOLUMES gets 10, ON_SALE 11 and FREE_CHAPTERS 12. The adapter also keys row
     * views and list item ids by this value, so these ids must stay distinct.
     */
    @JvmField val loaderId = FIRST_LOADER_ID + type.ordinal
    @JvmField var loaderInitialized = false
    @JvmField var visible = false
    @JvmField val headerType = type.headerType

    /** The series header some rows show above their tiles (title, tagline, key art URL). */
    @JvmField var seriesTitle: String? = null
    @JvmField var seriesTagline: String? = null
    @JvmField var seriesKeyart: String? = null

    fun setSeriesHeader(title: String?, tagline: String?, keyart: String?) {
        seriesTitle = title
        seriesTagline = tagline
        seriesKeyart = keyart
    }

    /** Loads the row's manga again. */
    fun refresh() {
        // restartLoader discards any running load and starts a new one under the same id, even
        // when that loader already exists.
        fragment.loaderManager.restartLoader(loaderId, null, fragment)
    }

    fun createLoader(): Loader<Cursor> {
        val context: Context = fragment.requireActivity()
        // The current time in whole epoch seconds, as a string for the selection arguments.
        val now = (System.currentTimeMillis() / 1000).toString()
        return when (type) {
            // Newly published volumes with chapters excluded, newest publication first.
            RowType.NEW_VOLUMES -> CursorLoader(context, IxlaTorMetadataProvider.MANGA_URI, null,
                "new = 1 AND is_chapter = 0 AND published = 1", null, "epoch_pub_date DESC")
            // A sale counts when now falls within its start and stop times, both ends included.
            // Rows sort cheapest first, then by series title.
            RowType.ON_SALE -> CursorLoader(context, IxlaTorMetadataProvider.MANGA_URI, null,
                "sale_start_time <= ? AND sale_stop_time >= ? AND published = 1", arrayOf(now, now), "web_sale_price, series_title_sort")
            RowType.FREE_CHAPTERS -> CursorLoader(context, IxlaTorMetadataProvider.MANGA_URI, null,
                "free = 1 AND is_chapter = 1 AND published = 1", null, "epoch_pub_date DESC")
        }
    }

    /** The rows, in the store's order. */
    enum class RowType(val title: Int, val headerType: HeaderType) {
        NEW_VOLUMES(R.string.store_buy_new, HeaderType.TITLE_HEADER),
        ON_SALE(R.string.store_sale, HeaderType.TITLE_HEADER),
        FREE_CHAPTERS(R.string.latest_free_chapters, HeaderType.CHAPTER_SERIES_HEADER)
    }

    enum class HeaderType {
        TITLE_HEADER,
        /** The subscription series' header (setSeriesHeader) above the row's chapters. */
        CHAPTER_SERIES_HEADER
    }

    companion object {
        /** Loader ids of the rows start here, clear of the fragment's own loader (1). */
        private const val FIRST_LOADER_ID = 10

        /**
         * The extra_store_rows preference as last read: the configuration's extra rows of series,
         * which Home shows (entries of type series_ids); the store's own rows always show.
         */
        @JvmField
        var extraRowInfo: JSONArray? = null

        @JvmField
        val ROW_TYPES: List<RowType> = RowType.values().toList()

        /** The row of type (or cached, if any). */
        @JvmStatic
        fun create(type: RowType, cached: StoreRow?, fragment: StoreScrollersFragment): StoreRow? {
            // Never returns null; a cached row keeps its loader state and series header.
            return cached ?: StoreRow(type, fragment.getString(type.title), fragment)
        }
    }
}
