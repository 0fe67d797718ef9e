/*
 * Carries checkout requests from the subscription pages to their host as LiveData events, whose
 * value may be null.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The checkout requests of the subscription host's pages (subscribe, reactivate), shared with the host. */
class CheckoutViewModel : ViewModel() {
    val events = MutableLiveData<VmEvent?>()
}
