/*
 * Checks by the series' text id whether the catalogue has the row, asking only for the id column;
 * a null cursor counts as absent.
 */
package unnamed

import android.content.Context
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider

object SeriesLookup {
    /** Whether the catalogue holds the series. */
    @JvmStatic
    fun hasSeries(context: Context, seriesId: String): Boolean =
        context.contentResolver.query(IxlaTorMetadataProvider.SERIES_URI, arrayOf("id"), "id = ?", arrayOf(seriesId), null)
            ?.use { it.count > 0 } ?: false
}
