/*
 * Produces one value per call, chosen by caseId. The value is either a fixed view type or a column
 * count read from the activity's current resources, so the count follows the configuration.
 */
package unnamed

import com.ixlator.android.R
import com.ixlator.android.vizmangalib.activities.HomeActivity

/**
 * Values Home hands its rows: 0 and 1 the view type of the series rows (the reading-progress row,
 * other rows); 2 to 5 the tiles across the screen of the store, series, promotion and featured rows.
 */
class HomeValueProvider<T>(private val activity: HomeActivity, private val caseId: Int) : () -> T {

    /**
     * The cast to T is unchecked, so a caller expecting the wrong T fails only where it uses the
     * value. An unknown caseId throws at once.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (caseId) {
        0 -> SCROLLER_VIEW_TYPE.SERIES_PROGRESS
        1 -> SCROLLER_VIEW_TYPE.SERIES
        2 -> activity.resources.getInteger(R.integer.home_store_columns)
        3 -> activity.resources.getInteger(R.integer.home_series_columns)
        4 -> activity.resources.getInteger(R.integer.home_promo_columns)
        5 -> activity.resources.getInteger(R.integer.home_featured_columns)
        else -> throw IllegalArgumentException("No value $caseId")
    } as T
}
