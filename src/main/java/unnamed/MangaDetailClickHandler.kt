/*
 * Handles taps on the detail page. The tap type is set by kind when the handler is built, and
 * invoke casts the item to the type that kind expects, so a mismatched item throws
 * ClassCastException.
 */
package unnamed

import android.content.Intent
import com.ixlator.android.vizmangalib.datastore.SeriesWrapperWithComputedCols
import com.ixlator.android.vizmangalib.services.ReadIntentService

/**
 * What the detail page's taps do, by kind: 0 a recommended series opens its series page, 1 buy
 * a manga through the store's billing, 2 read a manga.
 */
class MangaDetailClickHandler(private val fragment: MangaDetailFragment, private val kind: Int) : ResultCallback {
    override fun invoke(item: Any) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so a tap
        // that arrives after detaching fails before any branch runs.
        val activity = fragment.requireActivity()
        when (kind) {
            0 -> {
                val series = (item as SeriesWrapperWithComputedCols).series
                // The series page is named only by its class-name string, resolved in the
                // activity's own package, so renaming that activity needs SERIES_VIEW_ACTIVITY
                // changed too.
                val intent = Intent().setClassName(activity, SERIES_VIEW_ACTIVITY)
                // The series' vanityUrl, not its id, is sent as the series-id extra.
                intent.putExtra("SERIES_VIEW_EXTRA_SERIES_ID", series.vanityUrl)
                fragment.startActivity(intent)
            }
            1 -> BuyButtonHelper.purchase(activity, (item as Manga).productId)
            2 -> ReadIntentService.startReading(activity, item as Manga)
            else -> throw IllegalArgumentException("Unknown kind $kind")
        }
    }

    companion object {
        const val SERIES_VIEW_ACTIVITY = "com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity"
    }
}
