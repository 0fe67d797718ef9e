/*
 * Subclasses take screen events in onEvent, publish lasting state through mutableViewState and
 * send one-off results through viewEffect.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** A view model that takes events of type E and publishes a view state of type S. */
abstract class BaseViewModel<E, S> : ViewModel() {
    val mutableViewState = MutableLiveData<S>()

    /**
     * The same object as mutableViewState, typed read-only for observers.
     */
    val viewState: LiveData<S> = mutableViewState

    /** One-off results for the screen (errors, completed actions). */
    val viewEffect = MutableLiveData<Any>()

    abstract fun onEvent(event: E)
}
