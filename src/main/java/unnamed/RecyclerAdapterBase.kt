/*
 * refresh rebinds every visible item, since after a whole replacement no finer change is known;
 * the annotation only silences lint's warning.
 */
package unnamed

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView

/** A list adapter whose items are replaced whole; refresh() shows the new ones. */
abstract class RecyclerAdapterBase : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        notifyDataSetChanged()
    }
}
