/*
 * Runs a subscribe request from the offer page against the store's billing flow and reports a
 * failed outcome through the view model's nav state.
 */
package unnamed

import com.android.billingclient.api.BillingClient.BillingResponse
import com.ixlator.android.vizmangalib.subscribe.viewmodel.SubscribeNavState

/**
 * Subscribe or reactivate from the offer page: a signed-in user goes through the store's purchase
 * flow, whose payment the server verifies (BillingClient); anyone else is sent to sign in first.
 * A purchase that did not go through is told to the user; the page is read again afterwards.
 */
class SubscriptionPurchaseAction(private val viewModel: VmSubscriptionViewModel) {

    suspend operator fun invoke() {
        // A blank user id counts as signed out, and no purchase is started.
        if (viewModel.auth.user.id.isBlank()) {
            viewModel.handleEvent(AccountRequestEvent)
            return
        }
        val result = viewModel.subscription.billing.purchase()
        // Any response other than OK shows an error; only USER_CANCELED gets the cancellation
        // text.
        if (result != BillingResponse.OK) {
            viewModel.navState.value = SubscribeNavState.ErrorState(
                if (result == BillingResponse.USER_CANCELED) "The purchase was cancelled." else "The store is not available.")
        }
        // This is reached on success and on failure alike, so the page always reloads after a
        // purchase attempt.
        viewModel.handleEvent(UserLoadedEvent)
    }
}
