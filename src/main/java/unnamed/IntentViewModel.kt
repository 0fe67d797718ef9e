/*
 * Gives each screen's view model one entry point, onIntent, which takes any object. It also
 * exposes two shared streams, typed as read-only LiveData over MutableLiveData.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** A view model that its screen drives with intents. */
abstract class IntentViewModel : ViewModel() {

    /** A tap outside the screen's open panels. */
    val hasOutsideTap: LiveData<Boolean> = MutableLiveData()

    /** A failure to show to the user. */
    val errorMessage: LiveData<String?> = MutableLiveData()

    abstract fun onIntent(intent: Any)
}
