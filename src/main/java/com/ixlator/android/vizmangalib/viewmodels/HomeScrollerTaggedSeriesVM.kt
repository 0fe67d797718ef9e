package com.ixlator.android.vizmangalib.viewmodels

import android.util.ArrayMap

import unnamed.AppRepository
import unnamed.BaseViewModel
import unnamed.SeriesTag

class HomeScrollerTaggedSeriesVM(private val repository: AppRepository): BaseViewModel() {

    var selectedTag: SeriesTag? = null

    var tagName: String? = null

    /**
     * Both maps are keyed by tag, and a key may map to null.
     */
    val seriesByTag = ArrayMap<SeriesTag, List<*>?>()
    val seriesByGenre = ArrayMap<SeriesTag, List<*>?>()

}
