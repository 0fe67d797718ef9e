/*
 * Holds a home scroller's selected tag and its name, keeps per-tag and per-genre caches of series
 * lists, and looks up series by id through the repository's series DAO as LiveData.
 */
package com.ixlator.android.vizmangalib.viewmodels

import android.util.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import unnamed.MangaRepository
import unnamed.Series
import unnamed.SeriesTag

class HomeScrollerTaggedSeriesVM(private val repository: MangaRepository): ViewModel() {

    var selectedTag: SeriesTag? = null

    var tagName: String? = null

    val seriesByTag = ArrayMap<SeriesTag, List<*>?>()
    val seriesByGenre = ArrayMap<SeriesTag, List<*>?>()

    /** The series with these ids. */
    fun seriesWithIds(ids: List<String>): LiveData<List<Series>> = repository.seriesDao.getSeriesByIds(ids)
}
