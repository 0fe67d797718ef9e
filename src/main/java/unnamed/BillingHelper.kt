package unnamed

/** The container's billing provider, which the subscription screens name BillingHelper. */
typealias BillingHelper = BillingManager
