/*
 * Tracks which series-list tab is current, starting at HOME. Each event must be a NavigationEvent.
 * A TabSelectedEvent copies the state with its tab, and a FilterToggledEvent leaves the state
 * unchanged.
 */
package com.ixlator.android.vizmangalib.serieslist.viewmodel

import unnamed.BaseViewModel
import unnamed.FilterToggledEvent
import unnamed.NavigationEvent
import unnamed.SeriesListNavigationState
import unnamed.SeriesListTab
import unnamed.TabSelectedEvent

class SeriesListNavigationViewModel : BaseViewModel() {

    init {
        state.k(SeriesListNavigationState(SeriesListTab.HOME))
    }

    override fun handle(`object`: Any?) {
        when (val event = `object` as NavigationEvent) {
            is TabSelectedEvent -> state.k((state.d()!! as SeriesListNavigationState).copy(current = event.tab))
            is FilterToggledEvent -> {}
        }
    }
}
