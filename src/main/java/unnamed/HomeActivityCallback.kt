/*
 * Dispatches on a caseId fixed at construction and casts value to what that case expects. Case 0
 * takes an Int, case 1 a String and case 3 a Series. Cases 2 and 4 ignore value. Screens are
 * opened from HomeActivity with explicit intents, and the extras carry the genre or the series
 * key.
 */
package unnamed

import android.content.Intent
import com.ixlator.android.vizmangalib.activities.HomeActivity
import com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity
import com.ixlator.android.vizmangalib.serieslist.view.activity.BrowseActivity
import com.ixlator.android.vizmangalib.serieslist.view.activity.LatestChaptersActivity

/**
 * Home's callbacks, by caseId: 0 a tap on a row's title (the row's position) opens the latest
 * chapters for the latest-chapters row, else the series list; 1 a genre opens the series list of that genre; 2 new promotion banners refresh the rows;
 * 3 a long press on a series tile opens the series at its last read chapter; 4 the visible
 * sections rebuild the list.
 */
class HomeActivityCallback(private val activity: HomeActivity, private val caseId: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (caseId) {
            0 -> {
                // value indexes sectionAdapter.rows. A missing adapter or a position out of range
                // throws.
                val row = activity.sectionAdapter!!.rows[value as Int]
                val screen = if (row.section == HomeSection.LATEST_CHAPTERS) LatestChaptersActivity::class.java else BrowseActivity::class.java
                activity.startActivity(Intent(activity, screen))
            }
            1 -> activity.startActivity(
                Intent(activity, BrowseActivity::class.java).putExtra("SERIES_LIST_EXTRA_CONTEXT_GENRE", value as String)
            )
            2 -> activity.scheduleRefresh()
            3 -> {
                val series = value as Series
                activity.startActivity(
                    Intent(activity, SeriesViewLiveDataActivity::class.java)
                        .putExtra("SERIES_VIEW_EXTRA_SERIES_ID", series.slug ?: series.id)
                        .putExtra("SERIES_VIEW_EXTRA_JUMP_TO_LAST_READ_CHAPTER", true)
                )
            }
            // Titles come from visible sections only, in list order, with a null title as an empty
            // string. Example: A visible, B hidden and C visible with a null title give the titles
            // A and an empty string.
            4 -> activity.sectionAdapter?.setTitles(activity.sectionList.filter { it.isVisible }.map { it.title ?: "" }.toTypedArray())
            else -> throw IllegalArgumentException("No callback $caseId")
        }
    }
}
