/*
 * Builds a home screen row from one of three sources, with each constructor wiring a tile adapter
 * to a LiveData under the given lifecycle owner. All three go through the private constructor, and
 * each must set adapter, since it is lateinit. Visibility follows the data: the genre and
 * recommended rows show only when they have items, and the reading row also needs caughtUp to be
 * false.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import com.ixlator.android.vizmangalib.viewmodels.HomeScrollerRecommendedSeriesVM

/** A row of series tiles: genres, the series being read, or the recommended series. */
class SeriesRow private constructor(section: HomeSection, refresh: () -> Unit) : HomeRow(section, refresh) {

    override lateinit var adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>

    /** The genres of the catalogue's series; a tap hands the genre to onGenre. */
    constructor(
        section: HomeSection,
        refresh: () -> Unit,
        columns: Int,
        homeViewModel: HomeFeedViewModel,
        owner: LifecycleOwner,
        onGenre: HomeActivityCallback
    ) : this(section, refresh) {
        val genres = NameTileAdapter { onGenre(it) }
        adapter = genres
        homeViewModel.allSeries.observe(owner) { series ->
            genres.items = series.flatMap { it.genres.orEmpty().split(',') }.filter { it.isNotBlank() }.distinct().sorted()
            showWhen(genres.items.isNotEmpty())
        }
    }

    /** The series the user is reading, shown while there are unread chapters (not caught up). */
    constructor(
        section: HomeSection,
        homeViewModel: HomeFeedViewModel,
        owner: LifecycleOwner,
        viewType: () -> SCROLLER_VIEW_TYPE,
        seriesAction: HomeActivityCallback,
        columns: Int,
        offset: Double,
        title: String,
        onSeries: (Series, Int, String?, SCROLLER_VIEW_TYPE?) -> Unit
    ) : this(section, {}) {
        this.title = title
        // The tap callback reads this.title when the tap happens, so a later title change is what
        // gets reported.
        val tiles = SeriesTileAdapter(columns, offset, { series, position -> onSeries(series, position, this.title, viewType()) }, { seriesAction(it) })
        adapter = tiles
        homeViewModel.items.observe(owner) { series ->
            tiles.items = series
            // Either LiveData may fire first, so both observers recompute from both values. A
            // caughtUp with no value yet hides the row, since null is not false.
            isVisible = series.isNotEmpty() && homeViewModel.caughtUp.value == false
        }
        homeViewModel.caughtUp.observe(owner) { caughtUp ->
            isVisible = tiles.items.isNotEmpty() && !caughtUp
        }
    }

    /** The series recommended to the signed-in user. */
    constructor(
        section: HomeSection,
        refresh: () -> Unit,
        recommendedViewModel: HomeScrollerRecommendedSeriesVM,
        owner: LifecycleOwner,
        onSeries: (Series, Int, String?, SCROLLER_VIEW_TYPE?) -> Unit,
        seriesAction: HomeActivityCallback,
        columns: Int,
        offset: Double,
        title: String
    ) : this(section, refresh) {
        this.title = title
        // Recommended-series taps always report the SERIES view type.
        val tiles = SeriesTileAdapter(columns, offset, { series, position -> onSeries(series, position, this.title, SCROLLER_VIEW_TYPE.SERIES) }, { seriesAction(it) })
        adapter = tiles
        recommendedViewModel.recommendedSeries.observe(owner) { series ->
            tiles.items = series
            showWhen(series.isNotEmpty())
        }
    }
}
