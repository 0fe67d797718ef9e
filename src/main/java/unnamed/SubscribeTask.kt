/*
 * Runs subscribing as one suspending call against the subscription view model.
 */
package unnamed

import com.ixlator.android.vizmangalib.subscribe.viewmodel.SubscribeViewModel

/**
 * Subscribe or reactivate: a signed-in user goes through the store's purchase flow, whose payment
 * the server verifies (BillingClient); anyone else is sent to sign in first. The page is read again
 * afterwards.
 */
class SubscribeTask(private val viewModel: SubscribeViewModel) {

    suspend operator fun invoke() {
        // A blank user id counts as signed out: the account event is sent and no purchase starts.
        if (viewModel.auth.user.id.isBlank()) {
            viewModel.onEvent(OpenAccountEvent)
            return
        }
        (viewModel.subscription as SubscriptionRepositoryImpl).billing.purchase()
        // Runs only after purchase has returned, so the page reflects how the flow ended.
        viewModel.updateSubscriptionState()
    }
}
