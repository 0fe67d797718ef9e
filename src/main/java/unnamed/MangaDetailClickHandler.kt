package unnamed

import android.content.Intent
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.VizApp
import com.ixlator.android.vizmangalib.datastore.SeriesWrapperWithComputedCols
import com.ixlator.android.vizmangalib.services.ReadIntentService

/**
 * What the detail page's taps do, by caseId: 0 a recommended series opens its series page, 1 buy
 * a manga through the store's billing, 2 read a manga.
 */
class MangaDetailClickHandler(private val fragment: MangaDetailFragment, private val caseId: Int) : ResultCallback {
    override fun invoke(item: Any) {
        val activity = fragment.requireActivity()
        when (caseId) {
            0 -> {
                val series = (item as SeriesWrapperWithComputedCols).series
                // Issue 5 writes the series page; it is named here until its class is in the build.
                val intent = Intent().setClassName(activity, SERIES_VIEW_ACTIVITY)
                intent.putExtra("SERIES_VIEW_EXTRA_SERIES_ID", series.vanityUrl)
                fragment.startActivity(intent)
            }
            1 -> {
                val manga = item as Manga
                val productId = manga.productId
                val component = (activity.application as VizApp).generatedComponent() as AppComponent
                val billing = (component.contentRepositoryProvider.get() as MangaRepository).playStoreBillingClient
                var response = BillingClient.BillingResponse.ITEM_UNAVAILABLE
                if (productId != null) {
                    BillingManager.sku = productId
                    BillingManager.isSubscribe = false
                    BillingManager.purchaseInProgress = true
                    response = billing.launchBillingFlow(
                        activity,
                        BillingFlowParams.newBuilder().setSku(productId).setType(BillingClient.SkuType.INAPP).build()
                    )
                }
                // Only an order the server verifies makes it owned; an unfinished purchase changes nothing.
                if (response != BillingClient.BillingResponse.OK) {
                    BillingManager.purchaseInProgress = false
                    Toast.makeText(activity, R.string.purchase_not_completed, Toast.LENGTH_SHORT).show()
                }
            }
            2 -> ReadIntentService.startReading(activity, item as Manga)
            else -> throw IllegalArgumentException("Unknown case $caseId")
        }
    }

    companion object {
        const val SERIES_VIEW_ACTIVITY = "com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity"
    }
}
