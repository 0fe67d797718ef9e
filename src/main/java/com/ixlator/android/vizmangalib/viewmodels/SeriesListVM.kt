/*
 * Drives a series list screen whose behaviour depends on the context string saved in
 * SavedStateHandle. Construction sets the initial UI flags and the query use case's fetch mode. It
 * then collects the use case's result queries, maps each through SeriesListUseCase on the IO
 * dispatcher, and copies the rows into uiState. Intents change fetchOptions or the genre selection
 * and then call requeryActionTables, while listState mirrors the search text and tags. Firebase
 * auth changes update authUser only when the signed-in uid changes.
 */
package com.ixlator.android.vizmangalib.viewmodels

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

import unnamed.AuthManager
import unnamed.FavoritesTagsIntent
import unnamed.FetchMode
import unnamed.GenreToggleIntent
import unnamed.IntentViewModel
import unnamed.PackageInfoProvider
import unnamed.PrefUtils
import unnamed.SearchIntent
import unnamed.SeriesFilter
import unnamed.SeriesFilterIntent
import unnamed.SeriesListFilterState
import unnamed.SeriesListIdleIntent
import unnamed.SeriesListIntent
import unnamed.SeriesListUiState
import unnamed.SeriesListUseCase
import unnamed.SeriesQueryUseCase
import unnamed.SortIntent

class SeriesListVM(private val useCase: SeriesListUseCase,
    savedState: SavedStateHandle,
    private val auth: AuthManager,
    private val resources: PackageInfoProvider,
    private val queryUseCase: SeriesQueryUseCase): IntentViewModel(), FirebaseAuth.AuthStateListener {

    /**
     * Set in the first init block for every context, so the checkNotNull calls hold; each update
     * copies the current state and replaces one field.
     */
    val uiState = MutableLiveData<SeriesListUiState>()

    private val logTag = "SeriesListVM"

    // this changes when the user signs in or out
    private val authUser: MutableLiveData<FirebaseUser?> = MutableLiveData()

    private val authUserState = authUser.map {
        it != null
    }

    // which list this screen shows; browse when nothing was passed in
    private val extraContext: String = savedState.get<String>("SERIES_LIST_EXTRA_CONTEXT") ?: "SERIES_LIST_EXTRA_CONTEXT_BROWSE"

    private val sortOption: MutableLiveData<Int> = MutableLiveData(0)
    val sortOptionView = sortOption

    /**
     * query and tags are replaced later through copies; listStateView is this same object.
     */
    private val listState: MutableLiveData<SeriesListFilterState> = MutableLiveData(SeriesListFilterState(SeriesFilter.ALL, "", 0, setOf()))
    val listStateView = listState

    init {
        // Both browse contexts enable filtering, search and filters; favorites start unsearchable
        // until a FavoritesTagsIntent brings tags, and other contexts keep SeriesListUiState's
        // defaults.
        when (extraContext) {
            "SERIES_LIST_EXTRA_CONTEXT_BROWSE_TAB", "SERIES_LIST_EXTRA_CONTEXT_BROWSE" -> uiState.setValue(SeriesListUiState(isFiltering = true, canSearch = true, canFilter = true, extraContext = extraContext))
            "SERIES_LIST_EXTRA_CONTEXT_FAVORITES" -> uiState.setValue(SeriesListUiState(isFiltering = false, canSearch = false, extraContext = extraContext))
            else -> uiState.setValue(SeriesListUiState(extraContext = extraContext))
        }


        // The user is set before the listener is added, so Firebase's call on registration sees
        // the same uid and only logs, or finds both null and does nothing.
        authUser.setValue(FirebaseAuth.getInstance().currentUser)
        FirebaseAuth.getInstance().addAuthStateListener(this)

        // Each branch copies fetchOptions so only the mode (and for favorites the stored sort)
        // changes; unlisted contexts, including both browse ones, fall to BROWSE.
        when (extraContext) {
            "SERIES_LIST_EXTRA_CONTEXT_DOWNLOADS" -> queryUseCase.fetchOptions = queryUseCase.fetchOptions.copy(mode = FetchMode.DOWNLOADS)
            "SERIES_LIST_EXTRA_CONTEXT_PURCHASES" -> queryUseCase.fetchOptions = queryUseCase.fetchOptions.copy(mode = FetchMode.PURCHASES)
            "SERIES_LIST_EXTRA_CONTEXT_FAVORITES" -> {
                queryUseCase.fetchOptions = queryUseCase.fetchOptions.copy(mode = FetchMode.FAVORITES)
                // favorites keep their sort order in the preferences
                val sortPref = PrefUtils.getInt(0, queryUseCase.preferences.prefs, "SERIES_SORT_PREF_FAV")
                if (sortPref != queryUseCase.fetchOptions.sortOption) {
                    queryUseCase.fetchOptions = queryUseCase.fetchOptions.copy(sortOption = sortPref)
                }
            }
            else -> queryUseCase.fetchOptions = queryUseCase.fetchOptions.copy(mode = FetchMode.BROWSE)
        }

        // Runs after the mode is set so the first query uses it; every change to fetchOptions in
        // this class is followed by this call.
        queryUseCase.requeryActionTables()

        val genres = queryUseCase.getFetchDescription()
        // listStateView is listState itself, whose initial value is non-null, so the !! holds.
        listStateView.setValue(listStateView.getValue()!!.copy(tags = genres))
    }

    /**
     * Declared after the first init block, so it is created after that block runs; mapLatest
     * cancels a running getSeriesList when a newer query arrives, and flowOn moves that work to
     * the IO dispatcher.
     */
    private val resultsFlow = queryUseCase.resultsFlow.mapLatest { query ->
        useCase.getSeriesList(query)
    }.flowOn(Dispatchers.IO)

    init {
        viewModelScope.launch {
            // collect() with no action only keeps actionQueryFlow running for the lifetime of
            // viewModelScope.
            queryUseCase.actionQueryFlow.collect()
        }
        // the rows of each query become the list's rows
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so setValue is called on the main
            // thread.
            resultsFlow.collect { rows -> uiState.setValue(checkNotNull(uiState.getValue()).copy(series = rows)) }
        }
        // Browse opened for a genre starts with that genre picked
        savedState.get<String>("SERIES_LIST_EXTRA_CONTEXT_GENRE")?.let { onIntent(GenreToggleIntent(it)) }
    }

    /**
     * Callback for when firebase notifies of a change in our login state. The user is only updated
     * when the signed in user has actually changed.
     */
    override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
        val newUser = firebaseAuth.currentUser
        val prevUser = authUser.getValue()

        // Same uid only logs and both null does nothing; any other pair sets authUser. That covers
        // A then null at sign-out, null then A at sign-in, and a switch from A to B.
        if (newUser != null && prevUser != null && (newUser.uid == prevUser.uid)) {
            Log.i(logTag, "onAuthStateChanged: already signed in: ${newUser.uid}")
        } else if (newUser != null || prevUser != null) {
            Log.i(logTag, "onAuthStateChanged: signed in: ${newUser?.uid}  signedOut: ${prevUser?.uid}")
            authUser.setValue(newUser)
        }
    }

    override fun onCleared() {
        FirebaseAuth.getInstance().removeAuthStateListener(this)
    }

    override fun onIntent(intent: Any) {
        // Throws ClassCastException for non-SeriesListIntent values; unmatched intent types fall
        // through to the empty else.
        val intent = intent as SeriesListIntent
        when(intent) {
            is FavoritesTagsIntent -> {
                val tags = intent.tags
                // A null tags array leaves canSearch alone, and outside favorites only the fetch
                // options change.
                if (tags != null && extraContext == "SERIES_LIST_EXTRA_CONTEXT_FAVORITES") {
                    // favorites can be searched only while some tags are selected
                    if (tags.isNotEmpty()) {
                        uiState.setValue(checkNotNull(uiState.getValue()).copy(canSearch = true))
                    } else {
                        uiState.setValue(checkNotNull(uiState.getValue()).copy(canSearch = false))
                    }
                }

                // Null tags become an empty set in fetchOptions.
                val selection = intent.tags ?: arrayOf()
                queryUseCase.fetchOptions = queryUseCase.fetchOptions.copy(tags = selection.toSet())
                queryUseCase.requeryActionTables()
            }
            is SeriesListIdleIntent -> {
            }
            is SeriesFilterIntent -> {
                queryUseCase.fetchOptions = queryUseCase.fetchOptions.copy(filter = intent.filter)
                queryUseCase.requeryActionTables()
            }
            is SortIntent -> {
                sortOption.setValue(intent.sortOption)
                // Only the favorites screen stores its sort, under the favorites key, and reads it
                // back at init.
                if (extraContext == "SERIES_LIST_EXTRA_CONTEXT_FAVORITES")
                    PrefUtils.putInt(intent.sortOption, queryUseCase.preferences.prefs, "SERIES_SORT_PREF_FAV")
                queryUseCase.fetchOptions = queryUseCase.fetchOptions.copy(sortOption = intent.sortOption)
                queryUseCase.requeryActionTables()
            }
            // update the search text and rebuild the list
            is SearchIntent -> {
                val text = intent.search
                // Blank text, including whitespace only, becomes "%"; "ice" becomes "%ice%".
                queryUseCase.fetchOptions = queryUseCase.fetchOptions.copy(
                    query = if (text.isBlank()) {
                        "%"
                    } else {
                        "%$text%"
                    }
                )
                queryUseCase.requeryActionTables()
                val listState = checkNotNull(listState.getValue())
                listStateView.setValue(listState.copy(query = text))
            }
            is GenreToggleIntent -> {
                val tag = intent.key
                // Matching is case-insensitive, so "action" finds "Action"; the first match
                // decides which branch runs.
                val selectedMatching = queryUseCase.genresSelectableList.filter {
                    it.name.lowercase() == tag.lowercase()
                }
                if (selectedMatching[0].selected) {
                    // the genre was already selected: fall back to "all genres" only
                    queryUseCase.genresSelectableList.forEach {
                        // For example, with Action selected, toggling "Action" leaves only the
                        // item whose lowercased name is "all genres" selected.
                        it.selected = it.name.lowercase() == "all genres"
                    }
                    queryUseCase.requeryActionTables()
                } else {
                    // selecting one, deselect all and select the desired one
                    queryUseCase.genresSelectableList.forEach {
                        it.selected = false
                    }
                    queryUseCase.genresSelectableList.filter{
                        it.name.lowercase() == tag.lowercase()
                    }.forEach {
                        // Every item was just cleared, so this flip sets each matching item,
                        // including any duplicates by name, to selected.
                        it.selected = !it.selected
                    }
                    queryUseCase.requeryActionTables()
                }
                val listState = checkNotNull(listState.getValue())
                // tags now holds the use case's selectable list itself, whose items were changed
                // in place above.
                listStateView.setValue(listState.copy(tags = queryUseCase.genresSelectableList))
            }
            else -> {}
        }
    }
}
