/*
 * Coroutine bodies and mappers that feed the series page's view model. OpenSeriesJob shows the
 * series and requests its lists, and SeriesObserver shows it again on each catalogue change, which
 * is how a server refresh reaches the page. ListsObserver copies loaded rows into the view model,
 * and TabsObserver waits for the series and both lists before building the tabs once. The jobs
 * meet through the view model's fields, chiefly selectedSeriesId, which load reads.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import com.ixlator.android.vizmangalib.viewmodels.SeriesViewVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Loads the series the page opens; a series the catalogue does not have yet is asked of the server. */
class OpenSeriesJob(
    private val vm: SeriesViewVM,
    private val seriesId: String,
    private val viewContext: ViewContext,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Set first, since load reads the id from the view model.
        vm.selectedSeriesId = seriesId
        if (!load(vm)) {
            // The refreshed row arrives as a catalogue change, which SeriesObserver picks up and
            // loads.
            vm.useCase.repository.refreshSeries(seriesId)
        }
        vm.lastSeriesId = seriesId
        // Both lists are requested in ascending order, not the flipped grid order.
        vm.useCase.getChapters(seriesId, false)
        vm.useCase.getVolumes(seriesId, false)
    }

    companion object {
        /** Shows the page's series as the catalogue has it now; false when it has none. */
        suspend fun load(vm: SeriesViewVM): Boolean {
            val repository = vm.useCase.repository
            // A series missing from the catalogue stops here, and nothing is posted.
            val info = withContext(Dispatchers.IO) { repository.getSeries(vm.selectedSeriesId) } ?: return false
            val moreLikeThis = withContext(Dispatchers.IO) { repository.getMoreLikeThis(info) }
            // postValue lets this run off the main thread, and the page sees the last value
            // posted.
            vm.mutableSeries.postValue(SeriesUiState(SeriesDetails(info), info.genres, moreLikeThis))
            return true
        }
    }
}

/** Shows the series again each time the catalogue changes (a refresh from the server). */
class SeriesObserver(private val vm: SeriesViewVM, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.useCase.repository.changes.collect {
            // Changes that come before OpenSeriesJob has set an id are skipped.
            if (vm.selectedSeriesId.isNotEmpty()) {
                OpenSeriesJob.load(vm)
            }
        }
    }
}

/**
 * Sets the page's tabs once the series and both lists are known: Buy Volumes and Read Chapters
 * when they have rows, More Like This when the feature is on.
 */
class TabsObserver(private val vm: SeriesViewVM, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each first call suspends until that LiveData holds a value, so the tabs are built once,
        // after the chapters, the volumes and the series details have all arrived.
        val chapters = vm.chapters.asFlow().first { it != null } as List<*>
        val volumes = vm.volumes.asFlow().first { it != null } as List<*>
        vm.series.asFlow().first { it.details != null }
        // The order is volumes, chapters, then more like this: no volumes, 12 chapters and the
        // feature on give [CHAPTERS, MORE_LIKE_THIS].
        val tabs = ArrayList<SeriesTab>()
        if (volumes.isNotEmpty()) {
            tabs.add(SeriesTab.VOLUMES)
        }
        if (chapters.isNotEmpty()) {
            tabs.add(SeriesTab.CHAPTERS)
        }
        if (vm.moreLikeThisEnabled) {
            tabs.add(SeriesTab.MORE_LIKE_THIS)
        }
        // These are setValue calls, so this must run on the main thread.
        vm.mutableTabs.value = tabs
        vm.mutableLoading.value = LoadState(tabs, false)
    }
}

/** Keeps the page's chapter and volume lists. */
class ListsObserver(private val vm: SeriesViewVM, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // coroutineScope returns only when both collections end.
        coroutineScope {
            launch { vm.seriesEvents.collect { vm.mutableChapters.value = it } }
            launch { vm.volumeEvents.collect { vm.mutableVolumes.value = it } }
        }
    }
}

/** The page's list rows as loaded: 0 chapters ("Ch. 2: Ship's Log"), 1 volumes ("Harbor Lights, Vol. 2"). */
class SeriesViewMapper(completion: Continuation<*>?, private val vm: SeriesViewVM, private val kind: Int) :
    suspend (List<Manga>) -> List<SeriesPageRow> {
    override suspend fun invoke(rows: List<Manga>): List<SeriesPageRow> = rows.map { manga ->
        val title = if (kind == 0) "Ch. " + SeriesInfo.number(manga.chapterNumber) + ": " + manga.title else manga.displayTitle
        // Owned or free rows say Read, and all others say Buy.
        SeriesPageRow(manga, title, if (manga.isOwned || manga.isFree) "Read" else "Buy")
    }
}

/** A row of the series page's chapter or volume list. */
class SeriesPageRow(val manga: Manga, val title: String, val detail: String)

/** The logged view of a query (kind 4 of the repository's functions). */
class RepositoryQueryFunction(private val repository: SeriesRepository, private val kind: Int) : (SeriesQuery?) -> LiveData<SeriesQuery> {
    override fun invoke(query: SeriesQuery?): LiveData<SeriesQuery> =
        if (query == null) MutableLiveData() else repository.trackView(query)
}

/** Makes the series page's view-tracking holder. */
object TrackingHolderFactory : () -> MutableLiveData<SeriesQuery?> {
    override fun invoke(): MutableLiveData<SeriesQuery?> = MutableLiveData(null)
}
