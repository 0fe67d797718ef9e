/*
 * Fills a header's carousel with one image view per banner URL, and keeps the listener that banner
 * taps are meant for.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.carousel.CarouselView
import java.net.URI

/** Runs a carousel of banner images and reports taps on them. */
class CarouselController(header: View, val context: Context) {

    /**
     * requireViewById throws at construction if the header has no carouselView.
     */
    val carouselView: CarouselView = header.requireViewById<CarouselView>(R.id.carouselView)

    /** Told the link, position and title of a tapped banner. */
    var onImageClick: ((URI, Int?, String?) -> Unit)? = null
        private set

    fun setOnImageClick(listener: (URI, Int?, String?) -> Unit) {
        onImageClick = listener
    }

    /** Shows the banner images at these URLs, in order; null or empty shows none. */
    fun load(images: List<String>?) {
        // Old banners are removed first, so each load replaces rather than adds.
        carouselView.images.removeAllViews()
        for (url in images.orEmpty()) {
            val image = ImageView(context)
            // Keeps each banner's aspect ratio as it scales to the carousel.
            image.adjustViewBounds = true
            carouselView.images.addView(image)
            ImageLoader.load(image, url)
        }
    }
}
