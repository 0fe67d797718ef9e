/*
 * Opens the series page for the detail page's series when one of its volume buttons is tapped.
 */
package unnamed

import android.content.Intent
import android.view.View

/**
 * The buttons under a detail page's volumes, by kind: 0 "more" and 1 "see more of the series"
 * both open the series page of the series on show.
 */
class VolumeClickListener(private val fragment: MangaDetailFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // The kind is checked at click time, so a wrong kind fails on the first tap rather than at
        // construction.
        if (kind != 0 && kind != 1) {
            throw IllegalArgumentException("Unknown kind $kind")
        }
        // The activity is named by the class name from MangaDetailClickHandler and receives the
        // series id under SERIES_VIEW_EXTRA_SERIES_ID.
        val intent = Intent().setClassName(fragment.requireActivity(), MangaDetailClickHandler.SERIES_VIEW_ACTIVITY)
        intent.putExtra("SERIES_VIEW_EXTRA_SERIES_ID", fragment.seriesId)
        fragment.startActivity(intent)
    }
}
