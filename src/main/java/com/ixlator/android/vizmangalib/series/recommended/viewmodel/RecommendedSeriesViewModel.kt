package com.ixlator.android.vizmangalib.series.recommended.viewmodel

import unnamed.BaseViewModel
import unnamed.RecommendedSeriesUseCase
import unnamed.SeriesRepository
import unnamed.SeriesStateTransform
import unnamed.ak
import unnamed.bg3
import unnamed.nt1
import unnamed.ss0
import unnamed.xn5
import unnamed.zq0

class RecommendedSeriesViewModel(
        repository: SeriesRepository,
        val useCase: RecommendedSeriesUseCase
) : BaseViewModel() {

    init {
        val contentFlow = ss0.E(useCase.series, SeriesStateTransform(null, this, 0))

        val allSeriesView = zq0(bg3.a, 5000L, nt1(contentFlow, null))

        // A state flow already holds a value, so it is handed to the live data right away.
        if (contentFlow is xn5) {
            // Either branch hands the same current value to allSeriesView; ak.C0().D0() decides
            // only whether k or i delivers it.
            if (ak.C0().D0()) allSeriesView.k(contentFlow.value) else allSeriesView.i(contentFlow.value)
        }
    }

    override fun handle(`object`: Any?) {
        TODO()
    }
}
