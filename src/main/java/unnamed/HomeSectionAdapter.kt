/*
 * Adapts Home's visible rows to a BaseAdapter list. The rows are recomputed from the activity's
 * sectionList on every access, so positions follow isVisible as it changes.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.activities.HomeActivity

/** Home's list: one item per visible row, each the row's own view; a tap on a title reports the row's position. */
class HomeSectionAdapter(
    private val activity: HomeActivity,
    private var titles: Array<String>,
    private val rowClickListener: HomeActivityCallback
) : BaseAdapter() {

    /** The visible rows, by position. */
    val rows: List<HomeRow> get() = activity.sectionList.filter { it.isVisible }

    /** Shows the rows that are visible now, under these titles. */
    fun setTitles(titles: Array<String>) {
        this.titles = titles
        notifyDataSetChanged()
    }

    /**
     * The count is capped by the titles: with 4 titles and 5 visible rows, only 4 rows show.
     */
    override fun getCount(): Int = minOf(titles.size, rows.size)

    override fun getItem(position: Int): Any = titles[position]

    /**
     * Ids and view types come from the section's ordinal, so a section keeps its id and type while
     * the rows around it hide or show.
     */
    override fun getItemId(position: Int): Long = rows[position].section.ordinal.toLong()

    /**
     * There is one type per section. Each row returns its own cached view, and convertView is
     * never used.
     */
    override fun getViewTypeCount(): Int = HomeSection.values().size

    override fun getItemViewType(position: Int): Int = rows[position].section.ordinal

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = rows[position].getView(parent)
        // The listener is set again on each call, because a cached view can move to another
        // position.
        view.findViewById<TextView>(R.id.home_row_title).setOnClickListener { rowClickListener(position) }
        return view
    }
}
