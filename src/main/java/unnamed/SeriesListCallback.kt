/*
 * Opens SeriesViewLiveDataActivity from the fragment for the tapped series.
 */
package unnamed

import android.content.Intent
import com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity

/** The series list's row actions: 0 opens the series page, 1 opens it at the last chapter read. */
class SeriesListCallback(private val fragment: SeriesListFragment, private val kind: Int) : (Series) -> Unit {
    override fun invoke(series: Series) {
        val intent = Intent(fragment.requireContext(), SeriesViewLiveDataActivity::class.java)
        // slug is always null, so the screen receives the id.
        intent.putExtra("SERIES_VIEW_EXTRA_SERIES_ID", series.slug ?: series.id)
        // Any kind other than 1 opens the page without the jump flag.
        if (kind == 1) {
            intent.putExtra("SERIES_VIEW_EXTRA_JUMP_TO_LAST_READ_CHAPTER", true)
        }
        fragment.startActivity(intent)
    }
}
