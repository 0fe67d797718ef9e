/*
 * Stand-in for Google Play Billing's BillingClient (a billing service is not rebuilt). There is no
 * store behind it: it answers as a store where the user has bought nothing, and where nothing can
 * be paid: a purchase flow ends unpaid, as when the user backs out of the store's sheet. Every
 * subscription it is asked about has a monthly price in the device's currency; a purchase query
 * finds nothing. Only a test's own call (deliverPurchaseFromTest) hands the listener a purchase.
 * Answers reach the listeners on the main thread, as the library's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {

    /** The monthly price of a subscription in this store. */
    private static final double MONTHLY_PRICE = 1.99;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts ready, unlike the library, where a client is ready only after startConnection
     * completes.
     */
    private boolean connected = true;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return connected;
    }

    public void endConnection() {
        connected = false;
    }

    /** The purchase of params' product: never paid here. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Shows no purchase screen and never calls the listener; the library opens Google Play's
        // purchase flow and reports its result to the listener.
        if (!connected) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        return BillingResponse.USER_CANCELED;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!connected) {
            mainHandler.post(() -> responseListener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        // Any requested subscription gets a price, and in-app products get none; the library
        // returns only products configured in Play.
        if (SkuType.SUBS.equals(params.getSkuType())) {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(sku, params.getSkuType(), NumberFormat.getCurrencyInstance().format(MONTHLY_PRICE)));
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    /** Nothing was bought in this store. */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        int code = connected ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(code, Collections.emptyList()));
    }

    /** For tests only: hands the listener a purchase, as the store does when a payment completes. */
    public void deliverPurchaseFromTest(Purchase purchase) {
        mainHandler.post(() -> listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase)));
    }

    public interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
