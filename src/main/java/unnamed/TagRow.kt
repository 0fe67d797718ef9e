/*
 * Shows one tag's series as tiles. setSeriesIds swaps in a new LiveData from the view model, and
 * its observer puts the loaded series into the adapter in the given order and shows or hides the
 * row.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.ixlator.android.vizmangalib.viewmodels.HomeScrollerTaggedSeriesVM

/** A row of the series Home's configuration lists for a tag. */
class TagRow(
    section: HomeSection,
    val tagId: String?,
    refresh: () -> Unit,
    private val tagRowViewModel: HomeScrollerTaggedSeriesVM,
    private val owner: LifecycleOwner,
    onSeries: (Series, Int, String?, SCROLLER_VIEW_TYPE?) -> Unit,
    seriesAction: HomeActivityCallback,
    columns: Int,
    offset: Double
) : HomeRow(section, refresh) {

    private var seriesIds: List<String> = emptyList()
    private var series: LiveData<List<Series>>? = null

    /**
     * A tile tap passes the row's title and the SERIES view type along with the series and its
     * position.
     */
    override val adapter = SeriesTileAdapter(columns, offset, { series, position ->
        onSeries(series, position, title, SCROLLER_VIEW_TYPE.SERIES)
    }, { seriesAction(it) })

    /** Shows these series, in this order. */
    fun setSeriesIds(ids: Array<String>) {
        // The same ids in the same order change nothing, so repeated calls neither query again nor
        // observe again.
        if (ids.toList() == seriesIds) {
            return
        }
        seriesIds = ids.toList()
        // The old query is dropped first, so a late result for the previous ids cannot overwrite
        // the new list.
        series?.removeObservers(owner)
        series = tagRowViewModel.seriesWithIds(seriesIds).also { live ->
            live.observe(owner) { list ->
                val byId = list.associateBy { it.id }
                // Results are put back into seriesIds order and ids that did not load are dropped:
                // ids [b, a, c] with only b and a loaded give [b, a].
                adapter.items = seriesIds.mapNotNull { byId[it] }
                // An empty result hides the row.
                showWhen(adapter.items.isNotEmpty())
            }
        }
    }
}
