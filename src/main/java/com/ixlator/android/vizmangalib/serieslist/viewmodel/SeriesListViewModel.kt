/*
 * Only SeriesListTabEvent is acted on, and the tab's ordinal picks the task. Ordinal 0 builds a
 * SeriesListLoadTask and ordinal 5 builds a SeriesListRefreshTask, each handed to p66.D with
 * si4.z(this) and y61.b. Other ordinals and other events do nothing.
 */
package com.ixlator.android.vizmangalib.serieslist.viewmodel

import unnamed.BaseViewModel
import unnamed.SeriesListEvent
import unnamed.SeriesListLoadTask
import unnamed.SeriesListRefreshTask
import unnamed.SeriesListTabEvent
import unnamed.SeriesListUseCase
import unnamed.p66
import unnamed.si4
import unnamed.y61

class SeriesListViewModel(val usecase: SeriesListUseCase) : BaseViewModel() {

    override fun handle(`object`: Any?) {
        val event = `object` as SeriesListEvent
        when (event) {
            is SeriesListTabEvent -> when (event.tab.ordinal) {
                0 -> p66.D(si4.z(this), y61.b, null,
                        SeriesListLoadTask(this@SeriesListViewModel, null), 2)
                5 -> p66.D(si4.z(this), y61.b, null,
                        SeriesListRefreshTask(this@SeriesListViewModel, null), 2)
            }
            else -> {}
        }
    }
}
