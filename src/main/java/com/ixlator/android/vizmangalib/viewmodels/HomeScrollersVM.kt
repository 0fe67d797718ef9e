/*
 * Builds the home screen's live row sources: one over the series table and three over the manga
 * table (new items, new_pokemon items, and items on sale now). Each is an invalidation-tracked
 * LiveData that re-runs its query when its table changes. It also holds genre and sort values,
 * deriving the selected genre names and the sort option through LiveValueTransforms.
 */
package com.ixlator.android.vizmangalib.viewmodels

import java.util.Date

import unnamed.AppRepository
import unnamed.BaseViewModel
import unnamed.GenreItem
import unnamed.GenreUseCase
import unnamed.LiveValueTransforms
import unnamed.MangaDaoImpl
import unnamed.MangaQueryCallable
import unnamed.MutableLiveValue
import unnamed.SeriesQueryCallable
import unnamed.SqlQuery

class HomeScrollersVM(private val repository: AppRepository, private val genreUseCase: GenreUseCase): BaseViewModel() {

    private val genreList: MutableLiveValue<List<GenreItem>?> = MutableLiveValue()

    // live query over the series table
    private val seriesRows = repository.seriesDao.let { seriesDao ->
        val query = SqlQuery.acquire(0,
            "SELECT * FROM series WHERE series.num_chapters > 0 AND series.link_to_series_id IS NULL ORDER BY series.chapter_latest_pub_date DESC, series.title COLLATE NOCASE")
        // Only series with at least one chapter and no link_to_series_id are listed, latest
        // chapter publish date first, with ties ordered by title ignoring case; the false argument
        // means the query runs outside a transaction.
        seriesDao.database.invalidationTracker.createLiveData(arrayOf("series"), false, SeriesQueryCallable(seriesDao, query, 17))
    }

    // live queries over the manga table
    private val newMangaRows = (repository.mangaDao as MangaDaoImpl).let { mangaDao ->
        val query = SqlQuery.acquire(0,
            "SELECT * FROM manga WHERE new = 1 AND is_chapter = 0 AND published = 1 ORDER BY epoch_pub_date DESC LIMIT 30")
        mangaDao.database.invalidationTracker.createLiveData(arrayOf("manga"), false, MangaQueryCallable(mangaDao, query, 0))
    }
    private val newPokemonRows = (repository.mangaDao as MangaDaoImpl).let { mangaDao ->
        val query = SqlQuery.acquire(0,
            "SELECT * FROM manga WHERE new_pokemon = 1 AND is_chapter = 0 AND published = 1 ORDER BY epoch_pub_date DESC LIMIT 30")
        mangaDao.database.invalidationTracker.createLiveData(arrayOf("manga"), false, MangaQueryCallable(mangaDao, query, 1))
    }
    private val saleRows = (repository.mangaDao as MangaDaoImpl).let { mangaDao ->
        // sale window bounds are compared in epoch seconds
        val now = Date().time / 1000
        // Both placeholders are bound to the same now, so only sales with start <= now <= stop
        // show; a sale from 100 to 200 appears for now = 150 or now = 200. now is taken once at
        // construction, so re-runs after manga changes still compare against that time.
        val query = SqlQuery.acquire(2,
            "SELECT * FROM manga WHERE sale_start_time IS NOT NULL AND sale_start_time <= ? AND sale_stop_time IS NOT NULL AND sale_stop_time >= ? AND published = 1 ORDER BY web_sale_price, series_title_sort COLLATE NOCASE, volume")
        query.bindLong(1, now)
        query.bindLong(2, now)
        mangaDao.database.invalidationTracker.createLiveData(arrayOf("manga"), false, MangaQueryCallable(mangaDao, query, 2))
    }

    private val genreSelection = lazy { MutableLiveValue<List<GenreItem>?>() }
    private val genreNames = LiveValueTransforms.map(genreSelection.value) {
        var list = ArrayList<String>()
        if (it != null) {
            it.filter { it.selected }.forEach {
                list.add(it.name)
            }
        }
        list
    }

    private val selectedGenres: MutableLiveValue<Set<String>> = MutableLiveValue(setOf())

    val selectedGenresView = selectedGenres

    val sortState = lazy { MutableLiveValue<Int>() }
    val sortOptions = LiveValueTransforms.map(sortState.value) {
        it
    }

}
