package unnamed

/** A promotion banner: its image and the page it opens. */
class Promo(val promoId: String, val imageUrl: String, val url: String)
