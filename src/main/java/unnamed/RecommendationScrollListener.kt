package unnamed

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/** Keeps a drag that starts on a horizontal recommendation list in that list. */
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
