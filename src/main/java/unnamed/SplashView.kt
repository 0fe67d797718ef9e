/*
 * Shows a full-bleed image over a screen during start-up and takes its taps.
 */
package unnamed

import android.content.Context
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.DrawableRes

/** The splash image laid over a screen until its start-up is done. */
class SplashView(context: Context) : ImageView(context) {

    var windowManager: WindowManager? = null

    init {
        scaleType = ScaleType.CENTER_CROP
        // Being clickable, the splash consumes touches, so the views below it can't be tapped
        // while it shows.
        isClickable = true
    }

    fun setSplashDrawable(@DrawableRes drawable: Int) {
        setImageResource(drawable)
    }
}
