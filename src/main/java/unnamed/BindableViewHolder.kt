/*
 * Base for list holders that fill their views from an item and its adapter position through bind.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A holder that shows one item of its list. */
abstract class BindableViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(position: Int, item: Any)
}
