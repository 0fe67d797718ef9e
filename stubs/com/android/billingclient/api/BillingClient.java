/*
 * Stand-in for Google Play Billing's BillingClient (a billing service is not rebuilt). There is no
 * store behind it: it answers as a store where the user has bought nothing, and where nothing can
 * be paid: a purchase flow ends unpaid, as when the user backs out of the store's sheet.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public final class BillingClient {

    private boolean connected = true;

    private BillingClient() {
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
        if (!connected) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        return BillingResponse.USER_CANCELED;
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
        public BillingClient build() {
            return new BillingClient();
        }
    }
}
