/*
 * Ordinals follow declaration order: ENTITLEMENT is 0, SUBSCRIPTION 1 and SUBSCRIPTION_SERIES 2.
 */
package unnamed;

/**
 * The kinds of product the server verifies; the server sends a product's kind as its ordinal, so
 * the order of the values must not change.
 */
public enum ProductType {
    ENTITLEMENT,
    SUBSCRIPTION,
    SUBSCRIPTION_SERIES
}
