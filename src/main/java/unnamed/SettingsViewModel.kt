/*
 * Lets settings view models publish a LiveData state and pass the events they don't handle to the
 * screen through a shared flow.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Base of the settings-style view models: a UI state the screen observes, and events the screen
 * sends. An event the view model does not handle itself goes out on [events], which the screen
 * collects for its navigation.
 */
abstract class SettingsViewModel<S, E> : ViewModel() {

    val uiState = MutableLiveData<S>()

    /**
     * Buffers up to 16 events for slow collectors. tryEmit below drops an event when that buffer
     * is full or nobody collects, and its result is ignored.
     */
    private val pendingEvents = MutableSharedFlow<E>(extraBufferCapacity = 16)

    val events: SharedFlow<E> = pendingEvents

    open fun handleEvent(event: E) {
        pendingEvents.tryEmit(event)
    }
}
