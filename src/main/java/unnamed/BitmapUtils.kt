package unnamed

import android.content.Context

object BitmapUtils {
    /** Whether images are shown; they always are in this build. */
    @JvmField
    val isEnabled = true

    @JvmStatic
    fun getDimensionPixels(context: Context, id: Int): Int = context.resources.getDimensionPixelSize(id)
}
