/*
 * Keeps the last volumes request and the last chapters request in two StateFlows and turns each
 * into a flow of manga rows. whenChanged pairs a request with the catalogue's change flow, so a
 * new request or any catalogue change reloads with the latest request. getVolumes and getChapters
 * only set a request; nothing loads until volumeUpdates or chapterUpdates is collected.
 */
package unnamed

import android.content.Context
import android.database.Cursor
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/**
 * The series page's volumes and chapters, read from the local catalogue for the last query asked,
 * and again when the catalogue changes. A query's second value flips the order: newest first.
 */
class SeriesUseCase(private val context: Context, val repository: SeriesRepository) {

    /**
     * A StateFlow drops a value equal to its current one, so asking again for the same series and
     * order does not reload.
     */
    private val volumes = MutableStateFlow<SeriesListRequest?>(null)
    private val chapters = MutableStateFlow<SeriesListRequest?>(null)

    val volumesQuery: StateFlow<SeriesListRequest?> = volumes
    val chaptersQuery: StateFlow<SeriesListRequest?> = chapters

    /** The published or owned volumes of the series, by volume number. */
    val volumeUpdates: Flow<List<Manga>> = whenChanged(volumes).map { request ->
        load("manga_series_common_id = ? AND is_chapter = 0 AND (published = 1 OR purchased = 1)", request,
            "volume" + if (request.isGrid) " DESC" else "")
    }

    /** The chapters of the series, by chapter number. */
    val chapterUpdates: Flow<List<Manga>> = whenChanged(chapters).map { request ->
        load("manga_series_common_id = ? AND is_chapter = 1", request, "chapter" + if (request.isGrid) " DESC" else "")
    }

    fun getVolumes(seriesId: String, isGrid: Boolean) {
        volumes.value = SeriesListRequest(seriesId, isGrid)
    }

    fun getChapters(seriesId: String, isGrid: Boolean) {
        chapters.value = SeriesListRequest(seriesId, isGrid)
    }

    /**
     * onStart emits once, so the first request loads without waiting for a change. After that,
     * combine re-emits the latest request on each change, and nothing is emitted before the first
     * non-null request.
     */
    private fun whenChanged(requests: Flow<SeriesListRequest?>): Flow<SeriesListRequest> =
        combine(requests.filterNotNull(), repository.changes.onStart { emit(Unit) }) { request, _ -> request }

    private fun load(selection: String, request: SeriesListRequest, order: String): List<Manga> =
        context.contentResolver.query(IxlaTorMetadataProvider.MANGA_URI, null, selection, arrayOf(request.seriesId), order)
            ?.use { cursor -> generateSequence { if (cursor.moveToNext()) row(cursor) else null }.toList() }
            ?: emptyList()

    private fun row(cursor: Cursor): Manga = Manga.fromCursor(cursor).apply {
        // _id becomes rowId, which the pager's scroll and the last-read link use to match rows.
        rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
    }
}

/** The volumes or chapters of a series; isGrid flips their order (newest first). */
data class SeriesListRequest(val seriesId: String, val isGrid: Boolean)
