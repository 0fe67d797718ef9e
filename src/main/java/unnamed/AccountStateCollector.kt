/*
 * Acts on account view states collected from a flow, with the behaviour chosen by kind. Kind 0
 * casts each value to LoginViewState and sets the action bar title from it. Any other kind casts
 * each value to RegisterViewState and remembers in registering whether the previous state was
 * loading. Only a step from a loading state to one that is neither loading nor in error acts on
 * it. A value of the other type throws ClassCastException.
 */
package unnamed

import com.ixlator.android.R
import com.ixlator.android.vizmangalib.account.register.viewmodel.RegisterViewState
import com.ixlator.android.vizmangalib.account.view.activity.BaseAccountActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * The account host's collectors: kind 0 takes the login state (the title follows it), kind 1 the
 * register state (a registration that went through leaves the register screen).
 */
class AccountStateCollector(private val activity: BaseAccountActivity, private val kind: Int) : FlowCollector<Any> {

    /**
     * Whether the previous register state was loading; it starts false, so a first state that is
     * not loading does nothing.
     */
    private var registering = false

    override suspend fun emit(value: Any) {
        when (kind) {
            0 -> activity.supportActionBar?.setTitle(
                if ((value as LoginViewState).isLoggedIn) R.string.login_activity_name else R.string.login_label)
            else -> {
                val state = value as RegisterViewState
                // Example: loading, then done without error, acts once; loading, then an error,
                // does nothing. A finished registration closes the host when it came from the
                // subscription flow, and otherwise re-reads the login state.
                if (registering && !state.isLoading && !state.errorState) {
                    if (activity.accountViewModel.fromSubscription) activity.finish() else activity.accountViewModel.onEvent(ScreenResumed)
                }
                registering = state.isLoading
            }
        }
    }
}
