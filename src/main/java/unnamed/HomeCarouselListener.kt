/*
 * Ties the swipe layout's enabled state to carousel drags, so a drag on the carousel is not taken
 * as a pull. A missing layout is skipped by ?.
 */
package unnamed

import com.ixlator.android.vizmangalib.activities.HomeActivity
import com.ixlator.android.vizmangalib.carousel.CarouselView

/** While Home's carousel is dragged, pull-to-refresh is off. */
class HomeCarouselListener(private val activity: HomeActivity, private val caseId: Int) : CarouselView.Listener {
    override fun onDragging(dragging: Boolean) {
        activity.swipeRefreshLayout?.isEnabled = !dragging
    }
}
