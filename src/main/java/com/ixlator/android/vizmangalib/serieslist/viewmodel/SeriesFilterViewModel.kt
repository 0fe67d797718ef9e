/*
 * Seeds the filter state with the ALL type, an empty string, zero and two empty lists. It then
 * copies in the genres that the query use case loads once, at construction.
 */
package com.ixlator.android.vizmangalib.serieslist.viewmodel

import unnamed.BaseViewModel
import unnamed.SeriesFilterState
import unnamed.SeriesFilterType
import unnamed.SeriesQueryUseCase

class SeriesFilterViewModel(queryUseCase: SeriesQueryUseCase) : BaseViewModel() {

    init {
        val genres = queryUseCase.loadGenres()
        state.k(SeriesFilterState(SeriesFilterType.ALL, "", 0, emptyList(), emptyList()))
        val current = state.d()!! as SeriesFilterState
        state.k(current.copy(genres = genres))
    }

    override fun handle(`object`: Any?) {
        TODO()
    }
}
