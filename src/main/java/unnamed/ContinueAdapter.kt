/*
 * Shows the series being read, and in edit mode lets taps toggle a selection that is mirrored to
 * ContinueReadingViewModel.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlator.android.R
import java.util.Collections

/**
 * The continue-reading grid. Outside edit mode a tap goes to the listener; in edit mode it selects
 * or unselects the series and hands the selection to the view model.
 */
class ContinueAdapter(
    val viewModel: ContinueReadingViewModel,
    val listener: (Series) -> Unit
) : RecyclerView.Adapter<ContinueReadingHolder>() {

    var items: MutableList<Series> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var editMode = false

    /**
     * Keeps tap order without duplicates, and leaving edit mode hides the marks but keeps the set.
     */
    val selectedSeries: MutableSet<Series> = LinkedHashSet()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContinueReadingHolder =
        ContinueReadingHolder(LayoutInflater.from(parent.context).inflate(R.layout.continue_reading_cell, parent, false))

    override fun onBindViewHolder(holder: ContinueReadingHolder, position: Int) {
        val series = items[position]
        holder.bind(series, editMode && series in selectedSeries)
        holder.view.setOnClickListener {
            if (!editMode) {
                listener(series)
                return@setOnClickListener
            }
            // remove returns false when the series wasn't selected, so one tap adds it and the
            // next removes it.
            if (!selectedSeries.remove(series)) {
                selectedSeries.add(series)
            }
            // Reading value creates the model's selection on first use; the same set instance is
            // posted each time and still notifies observers.
            viewModel.selection.value.value = selectedSeries
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = items.size

    /** Moves a series to another place in the grid, as the user drags it in edit mode. */
    fun move(from: Int, to: Int) {
        // Swaps the two places only: from 0 to 2 exchanges the first and third series and leaves
        // the second where it was.
        Collections.swap(items, from, to)
        notifyDataSetChanged()
    }
}
