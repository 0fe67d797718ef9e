package unnamed

/** A promotion banner: its image and the page it opens. */
class Promo(@JvmField val promoId: String, @JvmField val imageUrl: String, @JvmField val url: String)
