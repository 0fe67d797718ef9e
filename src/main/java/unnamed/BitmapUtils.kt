package unnamed

import android.graphics.Bitmap

object BitmapUtils {

    /** A bitmap that can still be drawn: not recycled, and not empty. */
    @JvmStatic
    fun isUsable(bitmap: Bitmap): Boolean = !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0
}
