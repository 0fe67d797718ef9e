/*
 * Counts reads through LiveData that the host observes. The first countRead gives 1, and because
 * the value is set directly, calls must run on the main thread.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Shared by the detail host and its page: the page tells it when a read was counted. */
class MangaDetailHostViewModel : ViewModel() {
    private val counted = MutableLiveData<Int>()

    /** How many reads the page counted while the host was open. */
    val readsCounted: LiveData<Int> get() = counted

    fun countRead() {
        counted.value = (counted.value ?: 0) + 1
    }
}
