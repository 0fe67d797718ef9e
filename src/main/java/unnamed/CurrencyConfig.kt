/*
 * A single constant currency code used with analytics values.
 */
package unnamed

/** The currency that analytics values are given in. */
object CurrencyConfig {
    const val currencyCode = "USD"
}
