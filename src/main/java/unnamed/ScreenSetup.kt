/*
 * prepare must run before setContentView, since requestFeature throws once the window's content
 * has been added.
 */
package unnamed

import android.app.Activity
import android.view.Window

/** Window set-up a screen needs before its content view is set. */
object ScreenSetup {
    /** The detail screen's cover is a shared element of the tile that opened it. */
    @JvmStatic
    fun prepare(activity: Activity) {
        activity.window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
    }
}
