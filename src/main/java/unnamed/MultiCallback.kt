/*
 * Starts the series screen for the tapped series, with an extra asking it to jump to the chapter
 * last read.
 */
package unnamed

import android.content.Intent
import com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity
import com.ixlator.android.vizmangalib.continuereading.view.activity.ContinueReadingActivity

/** The continue-reading grid's tap (kind 13): opens the series page at the chapter last read. */
class MultiCallback(val activity: ContinueReadingActivity, val kind: Int) : (Series) -> Unit {
    override fun invoke(series: Series) {
        val intent = Intent(activity, SeriesViewLiveDataActivity::class.java)
        // Intent extras are looked up by key string, so these exact names are what the series
        // screen has to read.
        intent.putExtra("SERIES_VIEW_EXTRA_SERIES_ID", series.id)
        intent.putExtra("SERIES_VIEW_EXTRA_JUMP_TO_LAST_READ_CHAPTER", true)
        activity.startActivity(intent)
    }
}
