/*
 * Reads one series and its related series from the catalogue's series table, asks the server to
 * refresh a series, and reports catalogue changes as a flow. A refresh returns no data; the new
 * row arrives through changes, after which callers read getSeries again. The more-like-this query
 * reuses the series list's listing rule, so both lists treat mature series and series with nothing
 * in them alike.
 */
package unnamed

import android.content.Context
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider
import com.ixlator.android.vizmangalib.services.RefreshIxlaTorMetadata
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** The series page's series: read from the local catalogue, refreshed from the server. */
class SeriesRepository(private val context: Context) {

    /** The series with this id; null when the catalogue does not have it (yet). */
    fun getSeries(seriesId: String): SeriesInfo? =
        context.contentResolver.query(IxlaTorMetadataProvider.SERIES_URI, SeriesInfo.getProjection(), "id = ?", arrayOf(seriesId), null)
            ?.use { if (it.moveToFirst()) SeriesInfo.fromCursor(it) else null }

    /** Asks the server for the series again; the catalogue tells of the change when it is stored. */
    fun refreshSeries(seriesId: String) {
        RefreshIxlaTorMetadata.refreshSeries(context, seriesId)
    }

    /** Other listed series that share a genre with this one, by title. */
    fun getMoreLikeThis(series: SeriesInfo): List<Series> {
        // With no genres, the OR group below would be empty, which is not valid SQL, so nothing is
        // queried.
        if (series.genres.isEmpty()) {
            return emptyList()
        }
        val selection = StringBuilder(SeriesListUseCase.BASE_SELECTION).append(" AND id != ? AND (")
        val args = arrayListOf(series.id)
        series.genres.forEachIndexed { i, genre ->
            selection.append(if (i == 0) "" else " OR ").append("(',' || genres || ',') LIKE ?")
            args.add("%,$genre,%")
        }
        selection.append(")")
        return context.contentResolver.query(IxlaTorMetadataProvider.SERIES_URI, null, selection.toString(), args.toTypedArray(), "title_sort COLLATE NOCASE")
            ?.use { cursor -> generateSequence { if (cursor.moveToNext()) Series.fromCursor(cursor) else null }.toList() }
            ?: emptyList()
    }

    /** A change of the catalogue's series or manga. */
    val changes: Flow<Unit> = callbackFlow {
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                // trySend does not suspend, which matters because the main-thread callback cannot
                // suspend.
                trySend(Unit)
            }
        }
        context.contentResolver.registerContentObserver(IxlaTorMetadataProvider.SERIES_URI, true, observer)
        context.contentResolver.registerContentObserver(IxlaTorMetadataProvider.MANGA_URI, true, observer)
        // Both registrations share one observer, so one unregister ends both.
        awaitClose { context.contentResolver.unregisterContentObserver(observer) }
    }

    /** Logs the view of a series page; the answer is the query logged. */
    fun trackView(query: SeriesQuery): LiveData<SeriesQuery> {
        val bundle = Bundle()
        bundle.putString("content_category", query.category.name)
        bundle.putString("view_context", query.viewContext.name)
        AppUtils.logScreenView(context, "Series", bundle)
        // The LiveData already holds the query, so an observer gets it at once.
        return MutableLiveData(query)
    }
}
