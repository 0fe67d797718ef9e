/*
 * Sizes a series tile once per holder and fills it with key art on each bind.
 */
package unnamed

import android.view.ViewGroup
import com.ixlator.android.vizmangalib.datastore.SeriesWrapperWithComputedCols

/** A series tile, width pixels wide and aspectRatio times as high; a tap goes to listener. */
class SeriesViewHolder(aspectRatio: Double, width: Int, private val cell: SeriesCellView, private val listener: ResultCallback) :
    BindableViewHolder(cell) {

    init {
        cell.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        cell.image.setup(cell, aspectRatio, 0)
    }

    override fun bind(position: Int, item: Any) {
        val series = (item as SeriesWrapperWithComputedCols).series
        // Clearing first keeps a recycled tile from showing the previous series' art while the new
        // one loads.
        cell.image.clearImage()
        cell.image.load(PrefUtils.getImageLoader(), series.keyartUrl, null)
        cell.contentDescription = series.title
        // The listener gets the whole wrapper item, not the inner series.
        cell.setOnClickListener { listener.invoke(item) }
    }
}
