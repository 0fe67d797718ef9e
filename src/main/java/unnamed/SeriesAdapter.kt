/*
 * Builds one SeriesViewHolder per tile over a SeriesCellView and binds items by position; the tile
 * width comes from the screen width and a per-device column count.
 */
package unnamed

import android.util.TypedValue
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlator.android.R
import kotlin.math.roundToInt

/** The recommended series tiles of the detail page; a tap goes to clickHandler. */
class SeriesAdapter(private val clickHandler: ResultCallback) : RecyclerAdapterBase() {
    @JvmField var items: List<*> = emptyList<Any>()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // For example, a 1080 px screen with 3.5 columns gives a width of 309 px (308.57 rounded)
        // and a fraction of 1/3.5 ≈ 0.286.
        val columns = TypedValue().also { parent.resources.getValue(R.dimen.storeScrollerSeriesNumCols, it, true) }.float
        val width = (parent.resources.displayMetrics.widthPixels / columns).roundToInt()
        return SeriesViewHolder(1.0 / columns, width, SeriesCellView(parent.context), clickHandler)
    }

    /**
     * The holder must implement BindableViewHolder and items must hold no null, or the cast or the
     * !! throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BindableViewHolder).bind(position, items[position]!!)
    }
}
