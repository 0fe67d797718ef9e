package unnamed

import android.content.res.Resources

/** The device's screen class. */
object DisplayConfig {
    /** A screen at least 600dp wide at its narrowest. */
    @JvmField
    val isTablet: Boolean = Resources.getSystem().configuration.smallestScreenWidthDp >= 600
}
