package com.ixlator.android.vizmangalib.viewmodels

import unnamed.ActionDestination
import unnamed.ActionSelectedEvent
import unnamed.ContentCategory
import unnamed.DefaultDestination
import unnamed.DialogRequest
import unnamed.ListsObserver
import unnamed.LoadState
import unnamed.NavigateEvent
import unnamed.OpenSeriesEvent
import unnamed.OpenSeriesJob
import unnamed.OptionDestination
import unnamed.OptionSelectedEvent
import unnamed.RemoteConfig
import unnamed.RemoteConfigImpl
import unnamed.RepositoryQueryFunction
import unnamed.SeriesObserver
import unnamed.SeriesQuery
import unnamed.SeriesRepository
import unnamed.SeriesTab
import unnamed.SeriesUiState
import unnamed.SeriesUseCase
import unnamed.SeriesViewEvent
import unnamed.SeriesViewMapper
import unnamed.SortTarget
import unnamed.SortToggleEvent
import unnamed.TabState
import unnamed.TabsObserver
import unnamed.TrackingHolderFactory
import unnamed.ViewContext
import unnamed.iv1
import unnamed.of6
import unnamed.p66
import unnamed.rm4
import unnamed.si4
import unnamed.ss0
import unnamed.su3
import unnamed.y61

class SeriesViewVM(
    repository: SeriesRepository,
    val useCase: SeriesUseCase,
    remoteConfig: RemoteConfig,
) : of6() {
    val mutableChapters = su3<Any?>(null)
    val chapters = mutableChapters
    val mutableSeries = su3<SeriesUiState>(SeriesUiState())
    val series = mutableSeries
    val trackingStateHolder: su3<SeriesQuery?> by lazy(TrackingHolderFactory.INSTANCE)
    /**
     * Building this flow reads the lazy holder, so the holder is created during construction, not
     * on first trackView.
     */
    val trackingFlow = rm4.g0(trackingStateHolder, RepositoryQueryFunction(repository, 4))
    val mutableTabs = su3<List<SeriesTab>>(emptyList())
    val tabs = mutableTabs
    val seriesEvents =
        ss0.m(
            ss0.E(useCase.chapterUpdates, SeriesViewMapper(null, this, 0)),
            y61.b,
        )
    val mutableLoading = su3(LoadState(emptyList<SeriesTab>(), true))
    val loading = mutableLoading
    val mutableFilter = su3<List<SortTarget>>(emptyList())
    val filter = mutableFilter
    val volumeEvents =
        ss0.m(
            ss0.E(useCase.volumeUpdates, SeriesViewMapper(null, this, 1)),
            y61.b,
        )

    init {
        // Created but never kept.
        su3<Any?>(null)
    }

    val mutableNavigation = su3<Any?>(null)
    val navigation = mutableNavigation
    val mutableDialog = su3<DialogRequest?>(null)
    val dialog = mutableDialog
    var lastSeriesId = "-1"
    var selectedPage: Int = -999
    var searchQuery = ""
    var selectedSeriesId = ""

    // Feature flag from remote config; stays on when the flag is not set.
    var moreLikeThisEnabled = true

    init {
        // The cast fails for any RemoteConfig that is not RemoteConfigImpl, and a stored flag that
        // is not a Boolean also fails the cast; only a missing flag falls back to true.
        moreLikeThisEnabled =
            ((remoteConfig as RemoteConfigImpl).flags["FF_moreLikeThisTab"] as Boolean?) ?: true
        // The flag is set before these observers are launched, so anything they read from this
        // view model sees the configured value.
        p66.D(si4.z(this), null, null, SeriesObserver(this, null), 3)
        p66.D(si4.z(this), null, null, TabsObserver(this, null), 3)
        p66.D(si4.z(this), null, null, ListsObserver(this, null), 3)
    }

    // Tab label; chapters and volumes get a sort arrow in the first two states.
    fun tabLabel(
        tab: SeriesTab,
        state: TabState,
    ): String {
        val down = " \u25bc"
        return when (tab.ordinal) {
            0 ->
                when (state.ordinal) {
                    // The up arrow shows until the list is flipped, then the down arrow. States 2
                    // and 3 get the bare title, and any other ordinal throws.
                    0, 1 -> tabTitle(tab) + (if (!chaptersFlipped) " \u25b2" else down)
                    2, 3 -> tabTitle(tab)
                    else -> throw iv1(0)
                }
            1 ->
                when (state.ordinal) {
                    0, 1 -> tabTitle(tab) + (if (!volumesFlipped) " \u25b2" else down)
                    2, 3 -> tabTitle(tab)
                    else -> throw iv1(0)
                }
            2 -> tabTitle(tab)
            else -> throw iv1(0)
        }
    }

    fun trackView(
        viewContext: ViewContext,
        isGrid: Boolean,
    ) {
        val new = SeriesQuery("122", viewContext, ContentCategory.GN, isGrid)
        // Only a query that differs from the current one is pushed, so repeated calls with the
        // same context and layout add nothing new.
        if (trackingStateHolder.d() != new) {
            trackingStateHolder.k(new)
        }
    }

    var chaptersFlipped = false
    var volumesFlipped = false
    var interacted = false
    var pending = false
    var retryCount = 0

    fun onEvent(event: SeriesViewEvent) {
        when (event) {
            is SortToggleEvent -> {
                // Set for every toggle, even when no query exists to reload.
                interacted = true
                val target = event.target
                // Ordinal 0 is the volumes list, 1 the chapters list.
                when (target.ordinal) {
                    0 -> volumesFlipped = !volumesFlipped
                    1 -> chaptersFlipped = !chaptersFlipped
                }
                // The stored query is requested again with its second argument inverted. If no
                // query has been made yet, only the arrow flag flips and nothing is fetched.
                when (target.ordinal) {
                    0 -> {
                        val value = useCase.volumesQuery.value
                        if (value != null) {
                            useCase.getVolumes(value.seriesId, !value.isGrid)
                        }
                    }
                    1 -> {
                        val value = useCase.chaptersQuery.value
                        if (value != null) {
                            useCase.getChapters(value.seriesId, !value.isGrid)
                        }
                    }
                }
            }
            is OptionSelectedEvent -> {
                // Only option ordinal 1 navigates; other options are ignored.
                if (event.option.ordinal == 1) {
                    mutableNavigation.k(OptionDestination)
                }
            }
            is ActionSelectedEvent ->
                when (event.action.ordinal) {
                    0 -> mutableDialog.k(DialogRequest)
                    1 -> mutableNavigation.k(ActionDestination)
                }
            is NavigateEvent -> mutableNavigation.k(DefaultDestination)
            is OpenSeriesEvent -> {
                val seriesId = event.seriesId
                val viewContext = event.viewContext
                // Each open event launches its own job, and jobs started earlier are not cancelled
                // here.
                p66.D(si4.z(this), y61.b, null, OpenSeriesJob(this, seriesId, viewContext, null), 2)
            }
            else -> {}
        }
    }

    var paused = false
    var visible = false

    companion object {
        @JvmStatic
        fun tabTitle(tab: SeriesTab): String =
            when (tab.ordinal) {
                0 -> "Read Chapters"
                1 -> "Buy Volumes"
                2 -> "More Like This"
                else -> throw iv1(0)
            }
    }
}
