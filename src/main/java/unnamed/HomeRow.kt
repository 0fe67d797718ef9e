/*
 * Builds Home's rows and the tile adapters that fill them. A subclass supplies the adapter and
 * feeds it data, then calls showWhen. showWhen flips isVisible and calls refresh only on a real
 * change, so Home recomputes its rows no more often than needed. getView inflates a row once and
 * returns that same view on every later call, updating only its title. SeriesTileAdapter sizes
 * each tile with cellWidth, so that columns tiles plus offset of a tile span the screen.
 */
package unnamed

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlator.android.R

/**
 * One row of Home's list: its title over a horizontal list of tiles. A row shows only while it
 * has tiles; when that changes it calls refresh, which recomputes Home's visible rows.
 */
abstract class HomeRow(val section: HomeSection, private val refresh: () -> Unit) {

    open var title: String? = null

    /**
     * HomeSectionAdapter lists only the rows where this is true. Change it through showWhen,
     * because only showWhen calls refresh.
     */
    var isVisible: Boolean = false

    /**
     * Attached to the row's list only once, when the view is first built.
     */
    protected abstract val adapter: RecyclerView.Adapter<*>

    private var view: View? = null

    /** The row's view, built on first use. */
    fun getView(parent: ViewGroup): View {
        // The built view is kept in view, so the layout manager, the adapter and onViewBuilt are
        // set up once per row, however often Home asks for the view.
        val row = view ?: LayoutInflater.from(parent.context).inflate(R.layout.home_row, parent, false).also { row ->
            val list = row.findViewById<RecyclerView>(R.id.home_row_list)
            list.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
            list.adapter = adapter
            view = row
            onViewBuilt(row)
        }
        val titleView = row.findViewById<TextView>(R.id.home_row_title)
        // The title is applied again on every call, so a changed title shows the next time Home
        // asks for the view.
        titleView.text = title
        // A null or empty title hides the title view, so no blank gap is left above the tiles.
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        return row
    }

    /** Called once the row's view is built. */
    protected open fun onViewBuilt(view: View) {
    }

    /** Shows the row when it has tiles, and has Home recompute its rows when that changes. */
    protected fun showWhen(hasTiles: Boolean) {
        // Repeated data with the same emptiness does not make Home recompute its rows.
        if (isVisible != hasTiles) {
            isVisible = hasTiles
            refresh()
        }
    }

    /**
     * cellWidth divides the whole display width, not the parent's. With 1080 pixels, 3 columns and
     * offset 0.5 it gives 1080 / 3.5 = 308.57, which is truncated to 308.
     */
    companion object {
        /** The width of a tile when columns tiles and offset of another fill the screen. */
        fun cellWidth(columns: Int, offset: Double): Int =
            (Resources.getSystem().displayMetrics.widthPixels / (columns + offset)).toInt()
    }
}

/** Series tiles: key art and title. */
class SeriesTileAdapter(
    private val columns: Int,
    private val offset: Double,
    private val onClick: (Series, Int) -> Unit,
    private val onLongClick: ((Series) -> Unit)? = null
) : RecyclerView.Adapter<SeriesTileAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.home_tile_image)
        val title: TextView = view.findViewById(R.id.home_tile_title)
    }

    /**
     * There is no diff: each new list rebinds every visible tile.
     */
    var items: List<Series> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val tile = LayoutInflater.from(parent.context).inflate(R.layout.home_series_tile, parent, false)
        // Each tile gets the fixed width from cellWidth and wraps its height.
        tile.layoutParams = RecyclerView.LayoutParams(HomeRow.cellWidth(columns, offset), ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(tile)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val series = items[position]
        holder.title.text = series.title
        ImageLoader.load(holder.image, series.keyartUrl)
        // The listener captures the series and its position at bind time. Every change of items
        // rebinds all tiles, so the two stay in step.
        holder.itemView.setOnClickListener { onClick(series, position) }
        // When onLongClick is absent, a null listener is set, which clears any listener left on a
        // recycled tile. Returning true marks the long press as handled, so no click follows it.
        holder.itemView.setOnLongClickListener(onLongClick?.let { action -> View.OnLongClickListener { action(series); true } })
    }
}

/** Text tiles, one per name, for Home's genre row. */
class NameTileAdapter(private val onClick: (String) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<String> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val tile = LayoutInflater.from(parent.context).inflate(R.layout.home_series_tile, parent, false)
        // The holder has no fields, so the views are looked up again on every bind.
        return object : RecyclerView.ViewHolder(tile) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val name = items[position]
        // The series tile layout is reused here, with its image hidden so that only the name
        // shows.
        holder.itemView.findViewById<ImageView>(R.id.home_tile_image).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.home_tile_title).text = name
        holder.itemView.setOnClickListener { onClick(name) }
    }
}
