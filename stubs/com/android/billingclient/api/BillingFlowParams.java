/* Stand-in for Google Play Billing's BillingFlowParams (see BillingClient): the product to buy, and for which account. */
package com.android.billingclient.api;

/**
 * build() here checks nothing and takes null values, unlike Play Billing, whose build() throws
 * when no product is given.
 */
public final class BillingFlowParams {

    private final String sku;
    private final String type;
    private final String accountId;

    private BillingFlowParams(String sku, String type, String accountId) {
        this.sku = sku;
        this.type = type;
        this.accountId = accountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String sku;
        private String type;
        private String accountId;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku, type, accountId);
        }
    }
}
