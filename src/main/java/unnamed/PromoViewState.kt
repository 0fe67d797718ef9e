package unnamed

/** The promotion banners of each brand ("sj", "vm"). */
data class PromoViewState(val images: Map<String, List<Promo>>)
