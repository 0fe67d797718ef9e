/*
 * Stand-in for Google Play Billing's BillingClient (a billing service is not rebuilt). There is no
 * store behind it: it answers as a store where the user has bought nothing.
 */
package com.android.billingclient.api;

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

    public static final class Builder {
        public BillingClient build() {
            return new BillingClient();
        }
    }
}
