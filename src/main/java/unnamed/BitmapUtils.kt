/*
 * Image helpers that callers use before showing images: a display flag, a dimension resource read
 * as pixels, and a check that a bitmap can still be drawn.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap

object BitmapUtils {
    /** Whether images are shown; they always are in this build. */
    @JvmField
    val isEnabled = true

    @JvmStatic
    fun getDimensionPixels(context: Context, id: Int): Int = context.resources.getDimensionPixelSize(id)

    /** A bitmap that can still be drawn: not recycled, and not empty. */
    @JvmStatic
    fun isUsable(bitmap: Bitmap): Boolean = !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0
}
