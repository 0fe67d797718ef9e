/*
 * Reads the account and state view models' LiveData from a BaseAccountActivity as flows and hands
 * each emission to an AccountStateCollector, tagged 0 for account state and 1 for state view
 * state. The WhenStarted variants collect only while the activity is at least STARTED.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.repeatOnLifecycle
import com.ixlator.android.vizmangalib.account.view.activity.BaseAccountActivity

object AccountStateObserver {
    suspend fun collectAccountStateWhenStarted(activity: BaseAccountActivity) {
        // repeatOnLifecycle cancels collection when the activity drops below STARTED and starts a
        // fresh collection on each return to STARTED, suspending the caller until the activity is
        // destroyed.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collectAccountState(activity)
        }
    }

    suspend fun collectAccountState(activity: BaseAccountActivity) {
        activity.accountViewModel.viewState.asFlow().collect(AccountStateCollector(activity, 0))
    }

    suspend fun collectStateViewState(activity: BaseAccountActivity) {
        activity.stateViewModel.viewState.asFlow().collect(AccountStateCollector(activity, 1))
    }

    suspend fun collectStateViewStateWhenStarted(activity: BaseAccountActivity) {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collectStateViewState(activity)
        }
    }
}
