/*
 * Shows each store row as one list item. Its view holder is made on first display and kept in a
 * sparse array keyed by the row's loader id. Because the key is the loader id and not the
 * position, a row keeps its view and tiles when setRows reorders or reloads the rows.
 */
package unnamed

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.fragment.app.FragmentActivity

/** The store's list: one view per visible row, kept with its tiles across refreshes. */
class StoreRowAdapter(private val activity: FragmentActivity, private var names: Array<String>) : BaseAdapter() {
    private var rows: Array<StoreRow> = emptyArray()
    private val holders = SparseArray<StoreRowViewHolder>()

    /**
     * Updates only the headers of rows that already have a view, then redraws the list.
     */
    fun setRows(rows: Array<StoreRow>) {
        this.rows = rows
        names = Array(rows.size) { rows[it].name }
        for (index in rows.indices) {
            updateRowHeader(index, false)
        }
        notifyDataSetChanged()
    }

    /** Drops every row's tiles. */
    fun clear() {
        // The next getView then builds a fresh holder for each row.
        holders.clear()
    }

    fun refresh(changed: Boolean) {
        if (changed) {
            notifyDataSetChanged()
        }
    }

    /** Shows the row's header again; create makes the row's view if it has none yet. */
    fun updateRowHeader(index: Int, create: Boolean) {
        getRowViewHolder(index, create)?.setHeader(rows[index])
    }

    /** The view holder of the row at index; create makes it when there is none. */
    fun getRowViewHolder(index: Int, create: Boolean): StoreRowViewHolder? {
        // An out-of-range position gives null, as does a missing holder when create is false.
        if (index < 0 || index >= rows.size) {
            return null
        }
        var holder = holders.get(rows[index].loaderId)
        if (holder == null && create) {
            holder = StoreRowViewHolder(activity)
            holder.setHeader(rows[index])
            holders.put(rows[index].loaderId, holder)
        }
        return holder
    }

    override fun getCount(): Int = rows.size

    override fun getItem(position: Int): Any = rows[position]

    override fun getItemId(position: Int): Long = rows[position].loaderId.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        getRowViewHolder(position, true)!!.view
}
