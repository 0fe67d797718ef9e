/*
 * Routes taps on a text's links to a listener instead of opening them. linkify installs one on a
 * view and returns it for the caller to set the listener on.
 */
package unnamed

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Lets the links of a text be tapped: a tapped link's URL goes to onLinkClickListener, or, with no
 * listener, opens as a plain link would.
 */
class ClickableLinkMovementMethod : LinkMovementMethod() {

    var onLinkClickListener: ((String) -> Unit)? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val listener = onLinkClickListener
        // Presses, moves, and every touch while no listener is set keep the default link handling.
        if (listener == null || event.action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event)
        }
        val layout = widget.layout ?: return false
        // Touch points are in view coordinates, and removing padding and adding scroll turns them
        // into layout ones, so y 50 with top padding 10 and no scroll reads the line at 40.
        val line = layout.getLineForVertical(event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
        val offset = layout.getOffsetForHorizontal(line, event.x - widget.totalPaddingLeft + widget.scrollX)
        // A touch with no link under it returns false and is not consumed.
        val link = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull() ?: return false
        listener(link.url)
        return true
    }

    companion object {
        /** Makes the text view's links tappable through a new instance, which it returns. */
        @JvmStatic
        fun linkify(textView: TextView): ClickableLinkMovementMethod =
            ClickableLinkMovementMethod().also { textView.movementMethod = it }
    }
}
