/*
 * Exposes the DAO's series-being-read list, a selection set made on demand, and the model's
 * coroutine scope.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope

/**
 * The continue-reading list: the series being read, and in edit mode the series selected. The
 * selection has no value until edit mode starts.
 */
class ContinueReadingViewModel(val repository: MangaRepository) : ViewModel() {

    val items: LiveData<List<Series>> = repository.seriesDao.getSeriesBeingRead()

    /**
     * Nothing is created until value is first read, as ContinueAdapter does on an edit-mode tap.
     */
    val selection: Lazy<MutableLiveData<MutableSet<Series>>> = lazy { MutableLiveData<MutableSet<Series>>() }

    /**
     * viewModelScope is cancelled when the model is cleared, which ends any work launched in it.
     */
    val scope: CoroutineScope
        get() = viewModelScope
}
