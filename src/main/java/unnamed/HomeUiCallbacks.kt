/*
 * Pads a view by the system bars' inset on one side only and keeps its other padding. The insets
 * are returned unconsumed, so children still receive them.
 */
package unnamed

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** Home's window-inset padding: 5 keeps the toolbar below the status bar, 6 the bottom navigation above the system bar. */
class HomeUiCallbacks(private val caseId: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Any caseId other than 5 pads the bottom.
        if (caseId == 5) {
            view.setPadding(view.paddingLeft, bars.top, view.paddingRight, view.paddingBottom)
        } else {
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bars.bottom)
        }
        return insets
    }
}
