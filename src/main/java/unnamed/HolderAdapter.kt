/*
 * A ListAdapter whose view holders come from a three-argument factory and whose binding is chosen
 * by kind. Items are compared with equals both for identity and for contents. A changed item
 * therefore counts as one removal and one insertion, not an update in place.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixlator.android.vizmangalib.series.genres.view.viewholder.SeriesViewGenreListViewHolder

/**
 * A list whose view holders its owner makes (viewHolderFactory); kind tells how an item is bound:
 * 2 the series page's genre chips.
 */
class HolderAdapter(
    private val owner: Any,
    private val viewHolderFactory: (LayoutInflater, ViewGroup, Int) -> Any?,
    private val kind: Int,
) : ListAdapter<Any?, RecyclerView.ViewHolder>(SAME) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        viewHolderFactory(LayoutInflater.from(parent.context), parent, viewType) as RecyclerView.ViewHolder

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            // Kind 2 expects String items and SeriesViewGenreListViewHolder holders. Any other
            // kind throws on the first bind.
            2 -> (holder as SeriesViewGenreListViewHolder).bind(getItem(position) as String)
            else -> throw IllegalArgumentException("Unknown kind $kind")
        }
    }

    private companion object {
        val SAME = object : DiffUtil.ItemCallback<Any?>() {
            override fun areItemsTheSame(oldItem: Any?, newItem: Any?): Boolean = oldItem == newItem
            override fun areContentsTheSame(oldItem: Any?, newItem: Any?): Boolean = oldItem == newItem
        }
    }
}
