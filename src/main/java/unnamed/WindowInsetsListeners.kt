/*
 * Pads views by the system bars' insets so that bars and content stay clear of them, with one
 * listener for the bottom edge and one for the top.
 */
package unnamed

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** Keeps a bottom bar (7, 11) above the system's navigation bar. */
class ViewInsetsListener(private val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // The bottom padding is replaced rather than added to, so repeated inset passes do not
        // make it grow; the other edges keep their padding.
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bars.bottom)
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }
}

/** Keeps a toolbar (15) below the status bar, content (16) below the window's bars at the top. */
class ToolbarInsetsListener(private val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Only the top padding follows the bars: with a 24 px status bar, the top padding becomes
        // 24.
        view.setPadding(view.paddingLeft, bars.top, view.paddingRight, view.paddingBottom)
        return insets
    }
}
