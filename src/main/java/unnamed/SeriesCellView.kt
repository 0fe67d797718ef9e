/*
 * A FrameLayout holding one VizRemoteImageView, added with FrameLayout's default params, which
 * fill the cell.
 */
package unnamed

import android.content.Context
import android.widget.FrameLayout
import com.ixlator.android.vizmangalib.ui.VizRemoteImageView

/** A cell showing one series' key art. */
class SeriesCellView(context: Context) : FrameLayout(context) {
    @JvmField val image = VizRemoteImageView(context)

    init {
        addView(image)
    }
}
