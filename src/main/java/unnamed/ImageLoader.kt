/*
 * Hands each load to Glide, scoped to the image view's own context.
 */
package unnamed

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads images from their URLs into image views. */
object ImageLoader {
    fun load(view: ImageView, url: String?) {
        Glide.with(view.context).load(url).into(view)
    }
}
