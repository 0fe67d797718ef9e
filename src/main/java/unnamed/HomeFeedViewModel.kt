/*
 * Exposes home feed state to a view as LiveData: a fixed order of sections, repository queries for
 * series and manga, and two searches where setting a query string swaps in a new result source.
 * Series being read are relayed into items by an observer registered forever at construction.
 * onCleared removes that observer, so the registration and the removal must stay paired.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import java.util.Date

class HomeFeedViewModel(
    private val repository: MangaRepository,
    private val genreUseCase: GenreUseCase
) : ViewModel() {
    /**
     * Nothing in this class copies this order into sections or visibleSections, which hold no
     * value until something sets them.
     */
    val defaultSections: List<HomeSection> = listOf(
        HomeSection.LATEST_CHAPTERS,
        HomeSection.CONTINUE,
        HomeSection.FEATURED_CHAPTERS,
        HomeSection.TAGGED_SERIES_1,
        HomeSection.RECOMMENDED,
        HomeSection.TAGGED_SERIES_2,
        HomeSection.TAGGED_SERIES_3,
        HomeSection.SUBSCRIBE_VM,
        HomeSection.TAGGED_SERIES_4,
        HomeSection.TAGGED_SERIES_5,
        HomeSection.TAGGED_SERIES_6,
        HomeSection.GENRES,
        HomeSection.TAGGED_SERIES_7,
        HomeSection.TAGGED_SERIES_8,
        HomeSection.SUBSCRIBE_SJ,
        HomeSection.TAGGED_SERIES_9,
        HomeSection.TAGGED_SERIES_10,
        HomeSection.TAGGED_SERIES_11,
        HomeSection.TAGGED_SERIES_12,
        HomeSection.TAGGED_SERIES_13,
        HomeSection.TAGGED_SERIES_14,
        HomeSection.TAGGED_SERIES_15,
        HomeSection.TAGGED_SERIES_16,
        HomeSection.TAGGED_SERIES_17,
        HomeSection.TAGGED_SERIES_18,
        HomeSection.TAGGED_SERIES_19,
        HomeSection.TAGGED_SERIES_20,
        HomeSection.ON_SALE,
        HomeSection.NEW_VOLS,
    )

    val sections = MutableLiveData<List<HomeSection>>()

    /** False only when the user has unread chapters of series they follow. */
    val caughtUp = MutableLiveData(true)

    /** The sections whose rows show, in order. */
    val visibleSections = MutableLiveData<List<HomeSection>>()

    val allSeries = repository.seriesDao.getAllSeries()

    val allManga = repository.mangaDao.getAllManga()

    // Current time in epoch seconds, bound to both parameters of the query.
    val currentManga = (Date().time / 1000).let { now -> repository.mangaDao.getCurrentManga(now, now) }

    val genreQuery by lazy { MutableLiveData<String>() }

    /**
     * Each new genreQuery value drops the previous search's LiveData, so only the latest query's
     * results reach observers, and only while genreResults itself is observed.
     */
    val genreResults = genreQuery.switchMap { genreUseCase.search(it) }

    private val _items = MutableLiveData(emptyList<Series>())
    val items: LiveData<List<Series>> = _items

    /** The series being read (those with a bookmark), handed on to items. */
    private val beingRead = repository.seriesDao.getSeriesBeingRead()
    /**
     * observeForever ignores lifecycles, so this observer keeps receiving updates until onCleared
     * removes it; also hands back the same Observer, which is what the removal needs.
     */
    private val beingReadObserver = Observer<List<Series>> { _items.value = it }.also { beingRead.observeForever(it) }

    override fun onCleared() {
        beingRead.removeObserver(beingReadObserver)
    }

    val tagQuery by lazy { MutableLiveData<String>() }

    /**
     * Switches sources the same way as genreResults, but the search goes to the repository by tag.
     */
    val tagResults = tagQuery.switchMap { repository.searchByTag(it) }
}
