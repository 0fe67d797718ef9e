package com.ixlator.android.vizmangalib.mangadetail.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import unnamed.BrowseMode
import unnamed.ContentType
import unnamed.MangaRepository
import unnamed.SeriesQuery

class MangaDetailVM(
        repository: MangaRepository
) : ViewModel() {
    val mangaQuery: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val volumesQuery: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * Each new query swaps to a new repository source, and the previous source stops being
     * observed.
     */
    val volumes = volumesQuery.switchMap { repository.getVolumes(it) }

    val mangaDetail = mangaQuery.switchMap { repository.getManga(it) }

    val seriesQuery: MutableLiveData<SeriesQuery> by lazy { MutableLiveData<SeriesQuery>() }

    val seriesDetail = seriesQuery.switchMap { repository.getSeries(it) }

    /**
     * Follows the same query as mangaDetail, so setting mangaQuery once loads both the manga and
     * its chapters.
     */
    val mangaChapters = mangaQuery.switchMap { repository.getChapters(it) }

    // Only pushes a new query when it differs from the current one.
    fun selectSeries(seriesId: String) {
        // Browse mode, content type and the flag are fixed, so only seriesId tells two queries
        // apart.
        val query =
            SeriesQuery(
                    seriesId,
                    BrowseMode.BROWSE,
                    ContentType.GN,
                    false
            )
        val current = seriesQuery.value
        if (current == null || query != current) {
            seriesQuery.value = query
        }
    }
}
