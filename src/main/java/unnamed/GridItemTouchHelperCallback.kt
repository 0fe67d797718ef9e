/*
 * Lets ItemTouchHelper reorder a ContinueAdapter only while editMode is true. While it is false,
 * no movement flags are given and long-press drag is off.
 */
package unnamed

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** In edit mode a long press drags a series to another place in the grid; otherwise nothing moves. */
class GridItemTouchHelperCallback(val adapter: ContinueAdapter) : ItemTouchHelper.Callback() {

    var editMode = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (editMode) makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) else 0

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning true tells ItemTouchHelper that the move happened, so the drag continues from
        // the new position.
        adapter.move(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean = editMode
}
