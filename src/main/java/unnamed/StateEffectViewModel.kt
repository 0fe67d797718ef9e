/*
 * Pairs a writable MutableLiveData with a read-only LiveData view of the same object, for both
 * state and effect. Subclasses handle events in handleEvent and set both.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * A view model that takes events of type E and publishes a state of type S and one-off effects of
 * type F (the base some view models name BaseViewModel with three type arguments).
 */
abstract class StateEffectViewModel<S, E, F> : ViewModel() {
    val mutableState = MutableLiveData<S>()

    val state: LiveData<S> = mutableState

    /**
     * Being LiveData, an effect keeps its last value, so an observer that attaches later receives
     * it again.
     */
    val mutableEffect = MutableLiveData<F>()

    val effect: LiveData<F> = mutableEffect

    abstract fun handleEvent(event: E)
}
