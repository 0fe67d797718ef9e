/*
 * On each ACTION_DOWN it asks all ancestors not to intercept the gesture, so its drags stay with
 * the list. Returning false leaves the list to handle them itself; the other callbacks do nothing.
 */
package unnamed

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/** Keeps a touch that starts on a horizontal recommendations list with that list, not its scrolling parents. */
class RecommendationScrollListener : RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(recyclerView: RecyclerView, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            recyclerView.parent?.requestDisallowInterceptTouchEvent(true)
        }
        return false
    }

    override fun onTouchEvent(recyclerView: RecyclerView, event: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
