/*
 * Sets a view's top padding to the system bars' top inset on every insets pass. It replaces the
 * old top padding rather than adding to it, and passes the insets on unconsumed.
 */
package unnamed

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** Window-inset padding that keeps a toolbar below the status bar. */
class InsetsListener(val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        view.setPadding(view.paddingLeft, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, view.paddingRight, view.paddingBottom)
        return insets
    }
}
