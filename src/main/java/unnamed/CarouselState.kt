package unnamed

/** The banner images a carousel shows (their URLs). */
data class CarouselState(val images: List<String>)
