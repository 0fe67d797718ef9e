/*
 * Claims touch gestures for a horizontal list inside a scrolling page by stopping the parent from
 * intercepting them when a gesture begins.
 */
package unnamed

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps a drag that starts on a detail page's horizontal list (kind 1: the volumes) in that
 * list, so the page around it does not scroll instead.
 */
class VolumeScrollListener(private val fragment: MangaDetailFragment, private val kind: Int) : RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(recyclerView: RecyclerView, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // This is done on every ACTION_DOWN because Android clears the disallow flag when a
            // gesture ends. The parent then cannot take over any later move of that gesture.
            recyclerView.parent?.requestDisallowInterceptTouchEvent(true)
        }
        // Returning false leaves the touch to the RecyclerView's own scrolling.
        return false
    }

    override fun onTouchEvent(recyclerView: RecyclerView, event: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
