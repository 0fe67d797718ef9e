/*
 * A Home row whose tiles are every series from the home feed view model. The tiles are refilled on
 * each emission while the owner's lifecycle is active.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner

/** The series with the newest chapters, newest first. */
class LatestChaptersRow(
    section: HomeSection,
    refresh: () -> Unit,
    homeViewModel: HomeFeedViewModel,
    owner: LifecycleOwner,
    val chapterFeedViewModel: ChapterFeedViewModel,
    columns: Int,
    offset: Double,
    title: String,
    subtitle: String,
    onSeries: (Series, Int, String?, SCROLLER_VIEW_TYPE?) -> Unit,
    viewType: () -> SCROLLER_VIEW_TYPE,
    seriesAction: HomeActivityCallback
) : HomeRow(section, refresh) {

    /**
     * A tap reports the row's combined title and the view type read at the moment of the tap, so a
     * later change of view type applies. A long press goes to seriesAction.
     */
    override val adapter = SeriesTileAdapter(columns, offset, { series, position ->
        onSeries(series, position, this.title, viewType())
    }, { seriesAction(it) })

    init {
        // Joins title and subtitle with a middle dot, for example "Latest · Updated daily".
        this.title = "$title · $subtitle"
        homeViewModel.allSeries.observe(owner) { series ->
            adapter.items = series
            // An empty list hides the row.
            showWhen(series.isNotEmpty())
        }
    }
}
