/*
 * Backs a paged tab view whose pages are RecyclerViews, one per tab in the given list, each given
 * one of three shared adapters. The row adapters are fed from the view model's LiveData, so a page
 * bound later still shows rows that were already loaded. A scroll to a manga may be asked for
 * before its rows load or before its page is bound. It is then kept in pendingScroll and tried
 * again when chapters arrive and when that tab's page binds, and it is cleared once it succeeds.
 */
package unnamed

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity

/**
 * The series page's tab pages: the chapters and volumes of the series (a tap opens the volume or
 * chapter), and the series like it (a tap opens that series' page). Each page follows its list in
 * the page's view model.
 */
class SeriesPagerAdapter(private val activity: SeriesViewLiveDataActivity, private val tabs: List<*>) :
    RecyclerView.Adapter<SeriesPagerAdapter.PageHolder>() {

    private val chapters = SeriesPageRowAdapter(activity)
    private val volumes = SeriesPageRowAdapter(activity)
    private val moreLikeThis = SeriesListRecyclerViewAdapter("SERIES_VIEW_MORE_LIKE_THIS", ::openSeries, ::openSeries) { "" }
    /**
     * Holds the bound page for each tab, filled in onBindViewHolder; scrollToManga needs it to
     * reach the page's layout manager.
     */
    private val pages = HashMap<SeriesTab, RecyclerView>()
    private var pendingScroll: Pair<SeriesTab, Long>? = null

    init {
        val viewModel = activity.getViewModel()
        @Suppress("UNCHECKED_CAST")
        viewModel.chapters.observe(activity) {
            chapters.rows = (it as List<SeriesPageRow>?) ?: emptyList()
            // A scroll asked for before the chapters came is tried again now that rows exist.
            pendingScroll?.let { scroll -> scrollToManga(scroll.first, scroll.second) }
        }
        @Suppress("UNCHECKED_CAST")
        viewModel.volumes.observe(activity) { volumes.rows = (it as List<SeriesPageRow>?) ?: emptyList() }
        viewModel.series.observe(activity) { moreLikeThis.items = it.moreLikeThis }
    }

    class PageHolder(val list: RecyclerView) : RecyclerView.ViewHolder(list)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val list = LayoutInflater.from(parent.context).inflate(R.layout.series_page_list, parent, false) as RecyclerView
        list.layoutManager = LinearLayoutManager(parent.context)
        return PageHolder(list)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val tab = tabs[position] as SeriesTab
        // Replaces any list bound earlier for this tab, so a scroll goes to the current one.
        pages[tab] = holder.list
        holder.list.adapter = when (tab) {
            SeriesTab.CHAPTERS -> chapters
            SeriesTab.VOLUMES -> volumes
            SeriesTab.MORE_LIKE_THIS -> moreLikeThis
        }
        val scroll = pendingScroll
        if (scroll != null && scroll.first == tab) {
            // Posted to run after this bind returns, once the list holds its adapter.
            holder.list.post { scrollToManga(scroll.first, scroll.second) }
        }
    }

    override fun getItemCount(): Int = tabs.size

    /** Scrolls the tab's page to the row of this manga (its row id), once the page and its rows are there. */
    fun scrollToManga(tab: SeriesTab, rowId: Long) {
        val rows = if (tab == SeriesTab.VOLUMES) volumes.rows else chapters.rows
        // Rows are matched by rowId, the manga table's _id. With no match, or no bound page, the
        // request is kept: asking for row 42 while the chapters are still empty stores (CHAPTERS,
        // 42).
        val position = rows.indexOfFirst { it.manga.rowId == rowId }
        val page = pages[tab]
        if (position < 0 || page == null) {
            pendingScroll = tab to rowId
            return
        }
        // An offset of 0 puts the row at the top of the page, not merely into view.
        pendingScroll = null
        (page.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }

    private fun openSeries(series: Series) {
        val intent = Intent(activity, SeriesViewLiveDataActivity::class.java)
        // The series is named by its slug when it has one, and otherwise by its id.
        intent.putExtra("SERIES_VIEW_EXTRA_SERIES_ID", series.slug ?: series.id)
        activity.startActivity(intent)
    }
}

/** The rows of a chapter or volume page: thumbnail, title and whether it is owned. */
class SeriesPageRowAdapter(private val activity: SeriesViewLiveDataActivity) : RecyclerView.Adapter<SeriesPageRowAdapter.RowHolder>() {

    var rows: List<SeriesPageRow> = emptyList()
        set(value) {
            field = value
            // Every new list redraws all rows, with no diffing.
            notifyDataSetChanged()
        }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.requireViewById(R.id.series_page_row_thumb)
        val title: TextView = view.requireViewById(R.id.series_page_row_title)
        val detail: TextView = view.requireViewById(R.id.series_page_row_detail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.series_page_row, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val row = rows[position]
        holder.title.text = row.title
        holder.detail.text = row.detail
        ImageLoader.load(holder.thumb, row.manga.thumbnailUrl)
        // The listener is set anew on each bind, so a recycled holder opens its current row's
        // manga.
        holder.itemView.setOnClickListener { activity.openManga(row.manga) }
    }

    override fun getItemCount(): Int = rows.size
}
