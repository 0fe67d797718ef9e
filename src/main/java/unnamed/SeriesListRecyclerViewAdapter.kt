/*
 * Shows Series rows and serves them to a fast-scroll index. Assigning items recomputes the section
 * names from sectionOf and redraws every row. The SectionIndexer methods map between those names
 * and row positions by scanning the current list.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlator.android.R

/**
 * The series list's rows (cover, title, author). A tap calls onSeriesClick, a long press
 * onSeriesLongClick. Its sections, for the index bar, are sectionOf of each row in list order.
 */
class SeriesListRecyclerViewAdapter(
    val viewContext: String,
    private val onSeriesClick: (Series) -> Unit,
    private val onSeriesLongClick: (Series) -> Unit,
    private val sectionOf: (Series) -> Any?,
) : RecyclerView.Adapter<SeriesListRecyclerViewAdapter.ViewHolder>(), SectionIndexer {

    var items: List<Series> = emptyList()
        set(value) {
            field = value
            // Sections keep first-appearance order with duplicates removed; e.g. titles Apple,
            // Avocado, Banana with first-letter sections give [A, B], and toString turns a null
            // section into "null".
            sections = value.map { sectionOf(it).toString() }.distinct()
            notifyDataSetChanged()
        }

    private var sections: List<String> = emptyList()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.requireViewById(R.id.series_row_cover)
        val title: TextView = view.requireViewById(R.id.series_row_title)
        val author: TextView = view.requireViewById(R.id.series_row_author)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.series_list_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val series = items[position]
        holder.title.text = series.title
        holder.author.text = series.author
        ImageLoader.load(holder.cover, series.keyartUrl)
        // Listeners are set on every bind, so a recycled row reports the series it now shows.
        holder.itemView.setOnClickListener { onSeriesClick(series) }
        holder.itemView.setOnLongClickListener {
            onSeriesLongClick(series)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getSections(): Array<Any> = sections.toTypedArray()

    override fun getPositionForSection(sectionIndex: Int): Int {
        // For example, section 1 (B) gives position 2, the first Banana row; an index out of
        // range, or a section no longer in items, gives 0.
        val section = sections.getOrNull(sectionIndex) ?: return 0
        return items.indexOfFirst { sectionOf(it).toString() == section }.coerceAtLeast(0)
    }

    override fun getSectionForPosition(position: Int): Int {
        val series = items.getOrNull(position) ?: return 0
        // For example, position 1 (Avocado) gives section 0; an out-of-range position or an
        // unmatched section gives 0.
        return sections.indexOf(sectionOf(series).toString()).coerceAtLeast(0)
    }
}
