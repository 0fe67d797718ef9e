/*
 * Stand-in for Google Play Billing's Purchase (see BillingClient): the order as the store signed
 * it (its JSON) and the signature.
 */
package com.android.billingclient.api;

public final class Purchase {

    private final String originalJson;
    private final String signature;

    /**
     * Unparsed here; the library's constructor parses it, throwing JSONException.
     */
    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
