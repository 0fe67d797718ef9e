/*
 * Builds one SQL selection for the series table from a SeriesListQuery and reads the matching rows
 * through the content resolver. The fixed listing rule comes first. Then come the fetch mode's
 * narrowing, the search text, each picked genre and each tag, all joined with AND. Arguments are
 * appended to args in the same order as their ? placeholders are appended to the selection, so any
 * new clause must add both together.
 */
package unnamed

import android.content.Context
import android.database.Cursor
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider

/**
 * Reads the series list from the local catalogue. Only series with volumes or chapters are listed;
 * a mature series only when the catalogue has its volumes or chapters (else it is read on the web).
 */
class SeriesListUseCase(private val context: Context, private val favorites: (Context) -> Set<String>) {

    suspend fun getSeriesList(query: SeriesListQuery): List<Series> {
        val options = query.options
        val selection = StringBuilder(BASE_SELECTION)
        val args = ArrayList<String>()
        when (options.mode) {
            FetchMode.BROWSE -> {}
            FetchMode.DOWNLOADS -> selection.append(" AND id IN (SELECT manga_series_common_id FROM manga WHERE downloaded = 1)")
            FetchMode.PURCHASES -> selection.append(" AND id IN (SELECT manga_series_common_id FROM manga WHERE purchased = 1)")
            FetchMode.FAVORITES -> {
                val ids = favorites(context)
                selection.append(" AND id IN (").append(ids.joinToString(",") { "?" }).append(")")
                args.addAll(ids)
            }
        }
        selection.append(" AND (title LIKE ? OR latest_author LIKE ?)")
        args.add(options.query)
        args.add(options.query)
        // genres and tags are stored comma-separated
        for (genre in query.genres) {
            // Wrapping the stored list in commas matches whole names only: "Action,Drama" becomes
            // ",Action,Drama,", which matches "%,Drama,%" but not "%,Dram,%".
            selection.append(" AND (',' || genres || ',') LIKE ?")
            args.add("%,$genre,%")
        }
        for (tag in options.tags) {
            selection.append(" AND (',' || tags || ',') LIKE ?")
            args.add("%,$tag,%")
        }
        // Sort option 1 puts the series with the newest chapter first and breaks ties by title,
        // ignoring case; any other value sorts by title alone.
        val order = if (options.sortOption == 1) {
            "chapter_latest_pub_date DESC, title_sort COLLATE NOCASE"
        } else {
            "title_sort COLLATE NOCASE"
        }
        val cursor = context.contentResolver.query(IxlaTorMetadataProvider.SERIES_URI, null, selection.toString(), args.toTypedArray(), order)
            ?: return emptyList()
        // Reads rows until moveToNext fails, and use closes the cursor even if reading a row
        // throws.
        return cursor.use { generateSequence { if (it.moveToNext()) row(it) else null }.toList() }
    }

    private fun row(cursor: Cursor): Series = Series.fromCursor(cursor).apply {
        author = cursor.getString(cursor.getColumnIndexOrThrow("latest_author"))
        titleSort = cursor.getString(cursor.getColumnIndexOrThrow("title_sort"))
    }

    companion object {
        const val BASE_SELECTION = "(num_gns > 0 OR num_chapters > 0)" +
            " AND (rating != 'm' OR EXISTS (SELECT 1 FROM manga WHERE manga.manga_series_common_id = series.id))"
    }
}
