/*
 * Keeps the series screen's state in LiveData fields and turns UI events into state changes,
 * use-case queries and background jobs. On creation it reads one remote-config flag and starts
 * three observer coroutines in viewModelScope. tabLabel builds tab text from tabTitle plus an
 * arrow chosen by the two flip flags, which onEvent toggles when a sort event arrives. trackView
 * pushes a query into trackingStateHolder, and trackingFlow switches to the repository result for
 * each new query. Chapter and volume update flows are mapped by SeriesViewMapper on the IO
 * dispatcher.
 */
package com.ixlator.android.vizmangalib.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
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

class SeriesViewVM(
    repository: SeriesRepository,
    val useCase: SeriesUseCase,
    remoteConfig: RemoteConfig,
) : ViewModel() {
    val mutableChapters = MutableLiveData<Any?>(null)
    val chapters = mutableChapters
    val mutableSeries = MutableLiveData<SeriesUiState>(SeriesUiState())
    val series = mutableSeries
    /**
     * The initializer of trackingFlow below reads this property, so the lazy holder is created
     * during construction, not on first outside use.
     */
    val trackingStateHolder: MutableLiveData<SeriesQuery?> by lazy(TrackingHolderFactory)
    /**
     * switchMap runs the query function again each time the holder gets a new value and drops the
     * source built for the previous value.
     */
    val trackingFlow = trackingStateHolder.switchMap(RepositoryQueryFunction(repository, 4))
    val mutableTabs = MutableLiveData<List<SeriesTab>>(emptyList())
    val tabs = mutableTabs
    /**
     * flowOn runs the mapping and the upstream on IO, while collectors still receive values on
     * their own dispatcher.
     */
    val seriesEvents =
        useCase.chapterUpdates.map(SeriesViewMapper(null, this, 0)).flowOn(Dispatchers.IO)
    val mutableLoading = MutableLiveData(LoadState(emptyList<SeriesTab>(), true))
    val loading = mutableLoading
    val mutableFilter = MutableLiveData<List<SortTarget>>(emptyList())
    val filter = mutableFilter
    val volumeEvents =
        useCase.volumeUpdates.map(SeriesViewMapper(null, this, 1)).flowOn(Dispatchers.IO)
    val mutableVolumes = MutableLiveData<Any?>(null)
    val volumes = mutableVolumes

    val mutableNavigation = MutableLiveData<Any?>(null)
    val navigation = mutableNavigation
    val mutableDialog = MutableLiveData<DialogRequest?>(null)
    val dialog = mutableDialog
    val vanityUrl = lazy { MutableStateFlow("") }
    var lastSeriesId = "-1"
    var selectedPage: Int = -999
    var searchQuery = ""
    var selectedSeriesId = ""

    // Feature flag from remote config; stays on when the flag is not set.
    var moreLikeThisEnabled = true

    init {
        // The cast needs the concrete RemoteConfigImpl and throws ClassCastException for any other
        // RemoteConfig; a value under the key that is not a Boolean also fails the cast.
        moreLikeThisEnabled =
            ((remoteConfig as RemoteConfigImpl).flags["FF_moreLikeThisTab"] as Boolean?) ?: true
        // The three observers run concurrently and are cancelled with viewModelScope when the view
        // model is cleared; launch order does not fix the order in which they run.
        viewModelScope.launch(block = SeriesObserver(this, null))
        viewModelScope.launch(block = TabsObserver(this, null))
        viewModelScope.launch(block = ListsObserver(this, null))
    }

    // Tab label; chapters and volumes get a sort arrow in the first two states.
    fun tabLabel(
        tab: SeriesTab,
        state: TabState,
    ): String {
        // Example: the chapters tab in state ordinal 0 gives "Read Chapters ▲" while
        // chaptersFlipped is false, and "Read Chapters ▼" after one sort toggle.
        val down = " \u25bc"
        return when (tab.ordinal) {
            0 ->
                when (state.ordinal) {
                    0, 1 -> tabTitle(tab) + (if (!chaptersFlipped) " \u25b2" else down)
                    2, 3 -> tabTitle(tab)
                    else -> throw NoWhenBranchMatchedException()
                }
            1 ->
                when (state.ordinal) {
                    0, 1 -> tabTitle(tab) + (if (!volumesFlipped) " \u25b2" else down)
                    2, 3 -> tabTitle(tab)
                    else -> throw NoWhenBranchMatchedException()
                }
            // The More Like This tab never gets an arrow, whatever its state.
            2 -> tabTitle(tab)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun trackView(
        viewContext: ViewContext,
        isGrid: Boolean,
    ) {
        val new = SeriesQuery("122", viewContext, ContentCategory.GN, isGrid)
        // Assigning only when the new query is not equal to the current one keeps switchMap from
        // repeating the repository query for the same view.
        if (trackingStateHolder.value != new) {
            trackingStateHolder.value = new
        }
    }

    /**
     * Both flip flags start false, which shows the up arrow, and only SortToggleEvent changes
     * them.
     */
    var chaptersFlipped = false
    var volumesFlipped = false
    var interacted = false
    var pending = false
    var retryCount = 0

    fun onEvent(event: SeriesViewEvent) {
        when (event) {
            is SortToggleEvent -> {
                // interacted is set before the target is checked, so it becomes true even for an
                // ordinal that matches neither branch.
                interacted = true
                val target = event.target
                // Ordinal 0 is the volumes list, 1 the chapters list.
                when (target.ordinal) {
                    0 -> volumesFlipped = !volumesFlipped
                    1 -> chaptersFlipped = !chaptersFlipped
                }
                when (target.ordinal) {
                    0 -> {
                        val value = useCase.volumesQuery.value
                        if (value != null) {
                            // The list is reloaded with the negation of the stored query's isGrid;
                            // if no query is stored yet, the flag still flips but nothing is
                            // reloaded.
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
                // Only the option with ordinal 1 navigates; every other option is ignored.
                if (event.option.ordinal == 1) {
                    mutableNavigation.value = OptionDestination
                }
            }
            is ActionSelectedEvent ->
                when (event.action.ordinal) {
                    // Action 0 opens a dialog and action 1 navigates; other actions do nothing.
                    0 -> mutableDialog.value = DialogRequest
                    1 -> mutableNavigation.value = ActionDestination
                }
            is NavigateEvent -> mutableNavigation.value = DefaultDestination
            is OpenSeriesEvent -> {
                val seriesId = event.seriesId
                val viewContext = event.viewContext
                // Opening a series runs as a job on the IO dispatcher, so the work stays off the
                // main thread while it uses this view model.
                viewModelScope.launch(Dispatchers.IO, block = OpenSeriesJob(this, seriesId, viewContext, null))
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
                else -> throw NoWhenBranchMatchedException()
            }
    }
}
