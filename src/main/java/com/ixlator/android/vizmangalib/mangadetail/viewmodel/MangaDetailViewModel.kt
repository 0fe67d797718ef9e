/*
 * Keeps the detail screen's inputs as LiveData queries and turns each into repository data with
 * switchMap. The query gives the manga, a series id in seriesIdData gives both the series and its
 * recommendations, and a series id in volumesQuery gives its volumes.
 */
package com.ixlator.android.vizmangalib.mangadetail.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import unnamed.MangaDetailQuery
import unnamed.MangaRepository

class MangaDetailViewModel(
        repository: MangaRepository
) : ViewModel() {
    /** The fragment's query (MangaDetailFragment pushes it only when it differs). */
    @JvmField val queryData = lazy { MutableLiveData<MangaDetailQuery>() }

    /**
     * Written by loadSeries; its value must be set on the main thread, as MutableLiveData.setValue
     * requires.
     */
    val volumesQuery: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * Each new query swaps to a new repository source, and the previous source stops being
     * observed.
     */
    val volumes = volumesQuery.switchMap { repository.getVolumes(it) }

    /** The manga of the query, with its parent when the query names one. */
    val manga = queryData.value.switchMap { repository.getManga(it) }

    /** The series of the manga on show, once it is known. */
    @JvmField val seriesIdData = lazy { MutableLiveData<String>() }

    /**
     * series and recommended share seriesIdData, so one id triggers both repository calls.
     */
    val series = seriesIdData.value.switchMap { repository.getSeries(it) }

    val recommended = seriesIdData.value.switchMap { repository.getRecommended(it) }

    companion object {
        // Only pushes a new query when it differs from the current one.
        @JvmStatic
        fun loadSeries(viewModel: MangaDetailViewModel, seriesId: String) {
            // Example: with "a" current, loadSeries("a") changes nothing, while "b" starts a new
            // volumes source.
            val current = viewModel.volumesQuery.value
            if (current == null || seriesId != current) {
                viewModel.volumesQuery.value = seriesId
            }
        }
    }
}
