package unnamed

/** Asks PromoViewModel to publish the banners. */
object PromoEvent
