/*
 * Shows the activity's GridViewModel items as a chapter grid. Each new list goes to
 * ChapterAdapter, which redraws every cell and reports taps through listener.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlator.android.R

/** A grid of its activity's GridViewModel items; a tap hands the item to listener. */
class ChapterGridFragment : Fragment() {

    var listener: ((Manga) -> Unit)? = null

    /**
     * Scoped to the activity, so the fragment shows whatever list the activity's model holds.
     */
    private val viewModel: GridViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val grid = inflater.inflate(R.layout.fragment_chapter_grid, container, false) as RecyclerView
        grid.layoutManager = GridLayoutManager(requireContext(), resources.getInteger(R.integer.chapter_grid_columns))
        // The listener is read at tap time, so it may be set after the view is made; while it is
        // null, taps do nothing.
        val adapter = ChapterAdapter { listener?.invoke(it) }
        grid.adapter = adapter
        // Tied to the view's lifecycle, so the observer stops when the view is destroyed even if
        // the fragment lives on.
        viewModel.items.observe(viewLifecycleOwner) { adapter.items = it }
        return grid
    }
}

/** Chapter cells: thumbnail, series title and chapter. */
class ChapterAdapter(private val onChapterClick: (Manga) -> Unit) : RecyclerView.Adapter<ChapterAdapter.CellHolder>() {

    var items: List<Manga> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class CellHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.requireViewById(R.id.chapter_cell_thumb)
        val title: TextView = view.requireViewById(R.id.chapter_cell_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellHolder =
        CellHolder(LayoutInflater.from(parent.context).inflate(R.layout.chapter_grid_cell, parent, false))

    override fun onBindViewHolder(holder: CellHolder, position: Int) {
        val chapter = items[position]
        // Two lines: the series title, then "Ch. ", SeriesInfo.number's text for chapterNumber, ":
        // " and the chapter title.
        holder.title.text = chapter.seriesTitle + "\nCh. " + SeriesInfo.number(chapter.chapterNumber) + ": " + chapter.title
        ImageLoader.load(holder.thumb, chapter.thumbnailUrl)
        // Set on every bind, so a recycled holder reports the chapter it now shows.
        holder.itemView.setOnClickListener { onChapterClick(chapter) }
    }

    override fun getItemCount(): Int = items.size
}
