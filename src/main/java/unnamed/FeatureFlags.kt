package unnamed

/** Switches for features that can be turned off. */
object FeatureFlags {
    /** Whether a signed-in user is offered the subscription purchase. */
    @JvmField
    var subscriptionsEnabled = true
}
