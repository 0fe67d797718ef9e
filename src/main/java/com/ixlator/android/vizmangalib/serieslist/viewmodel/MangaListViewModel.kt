package com.ixlator.android.vizmangalib.serieslist.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseViewModel
import unnamed.MangaListState
import unnamed.MangaListUseCase

class MangaListViewModel(usecase: MangaListUseCase) : BaseViewModel<MangaListState, Any, Any>() {
	/**
	 * Loads once per instance; clearing the view model cancels viewModelScope and drops a pending
	 * result.
	 */
	init {
		// Load the list off the main thread, then publish it on the main thread
		viewModelScope.launch(Dispatchers.IO) {
			val mangaList = usecase.getMangaList()
			withContext(Dispatchers.Main) {
				// No state is set until this runs, nor at all if getMangaList throws.
				carouselState.set(MangaListState(mangaList))
			}
		}
	}
}
