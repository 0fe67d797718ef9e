/*
 * Turns issue, volume and chapter buy buttons into one-time store purchases. setup and bind size
 * the text in pixels and label the button, then send taps to purchase. purchase reaches the store
 * client through the app's container and repository, records the product in BillingManager's
 * static fields and launches the flow.
 */
package unnamed

import android.app.Activity
import android.util.TypedValue
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.VizApp

object BuyButtonHelper {
    /** The buy button of an issue: buys it from the store. */
    @JvmStatic
    fun setup(button: Button, textSize: Float, activity: FragmentActivity, holder: ProgressHolder, issue: MangaIssue) {
        // COMPLEX_UNIT_PX means textSize must already be in pixels, such as
        // BitmapUtils.getDimensionPixels returns.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        button.setText(R.string.buy)
        button.setOnClickListener { purchase(activity, issue.productId) }
    }

    /** The buy button of a volume or chapter: its price, and buying it from the store. */
    @JvmStatic
    fun bind(button: Button, textSize: Float, activity: Activity, holder: ProgressHolder, manga: MangaData) {
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        button.text = activity.getString(R.string.buy_button_price, manga.manga.price)
        button.setOnClickListener { purchase(activity, manga.manga.productId) }
    }

    /**
     * Buys productId from the store. Only an order the server verifies makes anything owned, so
     * an unfinished purchase (the only kind here) changes nothing; the user is told.
     */
    @JvmStatic
    fun purchase(activity: Activity, productId: String?) {
        // The activity's application must be a VizApp whose container is an AppComponent, or these
        // casts throw.
        val component = (activity.application as VizApp).generatedComponent() as AppComponent
        val billing = (component.contentRepositoryProvider.get() as MangaRepository).playStoreBillingClient
        // Starts as not OK, so a null productId skips the launch and ends in the toast below.
        var response = BillingClient.BillingResponse.ITEM_UNAVAILABLE
        if (productId != null) {
            BillingManager.sku = productId
            BillingManager.isSubscribe = false
            // Set before the launch, so they already hold this product while the flow runs.
            BillingManager.purchaseInProgress = true
            response = billing.launchBillingFlow(
                activity,
                BillingFlowParams.newBuilder().setSku(productId).setType(BillingClient.SkuType.INAPP).build()
            )
        }
        // Any result but OK clears the flag again, and OK leaves it set.
        if (response != BillingClient.BillingResponse.OK) {
            BillingManager.purchaseInProgress = false
            Toast.makeText(activity, R.string.purchase_not_completed, Toast.LENGTH_SHORT).show()
        }
    }
}
