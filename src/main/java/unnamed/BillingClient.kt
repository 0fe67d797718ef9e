/*
 * One instance per BillingManager builds a Play billing client with itself as the purchases
 * listener. The monthly product's SkuDetails is cached in monthly.details by loadMonthly, which
 * init, refresh and purchase all call. purchase also needs the resumed activity, which is tracked
 * through application lifecycle callbacks. Purchases from refresh and from onPurchasesUpdated both
 * go through verify to ServerBasedSecurity, and purchase sets static flags on BillingManager that
 * onPurchasesUpdated clears.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.android.billingclient.api.BillingClient as PlayBillingClient
import com.android.billingclient.api.BillingClient.BillingResponse
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.ixlator.android.vizmangalib.billing.googleplay.ServerBasedSecurity
import kotlinx.coroutines.suspendCancellableCoroutine
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import com.android.billingclient.api.Purchase as PlayPurchase

/**
 * The app's side of the store: the monthly subscription's price, its purchase flow on the screen
 * in front, and the purchases the store reports, each of which goes to the server for
 * verification (ServerBasedSecurity) before anything is entitled.
 */
class BillingClient(val manager: BillingManager) : PurchasesUpdatedListener {

    /** The monthly subscription; its price is null until the store has told it. */
    class Product(val sku: String) {
        /**
         * Set only when a query returns the matching SKU, so a failed later query keeps the last
         * known details.
         */
        var details: SkuDetails? = null
        val price: String? get() = details?.price
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so playClient and
     * monthly must stay above init, which uses both.
     */
    val playClient: PlayBillingClient = PlayBillingClient.newBuilder(manager.app).setListener(this).build()

    val monthly = Product(MONTHLY_SKU)

    /**
     * Weak, so a screen that has gone away is not kept alive by this reference.
     */
    private var frontActivity: WeakReference<Activity>? = null

    init {
        // The price is asked for as soon as the store is connected, so the pages can show it.
        loadMonthly { }
        // The store's purchase flow runs on an activity: the one the user sees.
        manager.app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                frontActivity = WeakReference(activity)
            }
            override fun onActivityPaused(activity: Activity) {
                // Compared by identity, so a late pause of an older activity does not clear a
                // newer one that has already resumed.
                if (frontActivity?.get() === activity) frontActivity = null
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Asks the store for the monthly price and for the user's purchases; each purchase found is
     * sent for verification, which with reloadPurchased loads the purchased catalogue again.
     */
    fun refresh(reloadPurchased: Boolean) {
        // The price query and the purchases query run side by side; neither waits for the other.
        loadMonthly { }
        // Only subscriptions are queried, and any response other than OK drops the whole list
        // without verifying anything.
        playClient.queryPurchasesAsync(PlayBillingClient.SkuType.SUBS) { responseCode, purchases ->
            if (responseCode == BillingResponse.OK) {
                purchases.forEach { verify(it, reloadPurchased) }
            }
        }
    }

    /**
     * Runs the store's purchase flow for the monthly subscription for the signed-in account, and
     * returns the store's answer: BillingResponse.OK once the flow went through (its purchase then
     * reaches onPurchasesUpdated and is verified), else the reason it did not.
     */
    suspend fun purchase(): Int {
        // Cached details skip the query; otherwise the coroutine suspends until loadMonthly's
        // callback resumes it, with null if the store never returned the SKU.
        val details = monthly.details ?: suspendCancellableCoroutine { continuation ->
            loadMonthly { continuation.resume(it) }
        } ?: return BillingResponse.ITEM_UNAVAILABLE
        // The flow cannot be shown without a resumed activity, and that case is reported as
        // SERVICE_DISCONNECTED.
        val activity = frontActivity?.get() ?: return BillingResponse.SERVICE_DISCONNECTED
        // setAccountId attaches the app's account key to the order, and verify later reads that
        // account back from the order's JSON.
        val params = BillingFlowParams.newBuilder()
            .setSku(details.sku)
            .setType(PlayBillingClient.SkuType.SUBS)
            .setAccountId(UserSession.getAccountKey(manager.app))
            .build()
        // Records what is being bought before the flow starts; purchaseInProgress stays true until
        // onPurchasesUpdated or a failed launch clears it.
        BillingManager.sku = details.sku
        BillingManager.isSubscribe = true
        BillingManager.purchaseInProgress = true
        val response = playClient.launchBillingFlow(activity, params)
        // A failed launch clears the flag at once rather than waiting for onPurchasesUpdated.
        if (response != BillingResponse.OK) {
            BillingManager.purchaseInProgress = false
        }
        return response
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<PlayPurchase>?) {
        // Cleared for every outcome, including cancellation and errors, before anything is
        // verified.
        BillingManager.purchaseInProgress = false
        if (responseCode == BillingResponse.OK) {
            // New purchases always reload the purchased catalogue; a null list with OK verifies
            // nothing.
            purchases?.forEach { verify(it, true) }
        }
    }

    /**
     * onLoaded is called after every query with the cached details, which keep their earlier value
     * when the query fails or lacks the SKU.
     */
    private fun loadMonthly(onLoaded: (SkuDetails?) -> Unit) {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(monthly.sku))
            .setType(PlayBillingClient.SkuType.SUBS)
            .build()
        playClient.querySkuDetailsAsync(params) { responseCode, detailsList ->
            if (responseCode == BillingResponse.OK) {
                // Picks the entry by SKU rather than taking the first one returned.
                detailsList?.firstOrNull { it.sku == monthly.sku }?.let { monthly.details = it }
            }
            onLoaded(monthly.details)
        }
    }

    /** The store signs the order's JSON; that JSON also names the account the order was made for. */
    private fun verify(purchase: PlayPurchase, reloadPurchased: Boolean) {
        // Hands ServerBasedSecurity the order JSON, its signature and the JSON again, and passes
        // reloadPurchased through unchanged.
        ServerBasedSecurity.verifyPurchase(manager.app,
            Purchase(purchase.originalJson, purchase.signature, purchase.originalJson), reloadPurchased)
    }

    /**
     * MONTHLY_SKU must equal the subscription's product id in the store; otherwise loadMonthly
     * finds no details and purchase returns ITEM_UNAVAILABLE.
     */
    companion object {
        /** The store's product id of the monthly subscription. */
        const val MONTHLY_SKU = "vm_monthly_subscription"
    }
}
