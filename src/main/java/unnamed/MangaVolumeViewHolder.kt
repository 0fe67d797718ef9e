/*
 * Sizes each tile so the screen width holds the configured number of columns, then binds a Manga's
 * cover to it; a tap hands that Manga to handler.
 */
package unnamed

import android.util.TypedValue
import androidx.fragment.app.FragmentActivity
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.ui.VizRemoteImageView
import kotlin.math.roundToInt

/** A volume tile of a detail page's list; a tap goes to handler. */
class MangaVolumeViewHolder(activity: FragmentActivity, private val cell: MangaCellView, private val handler: CoroutineFunction) :
    BindableViewHolder(cell) {

    init {
        // The dimen is read as a raw float, so a fractional column count works: 1080 px over 2.5
        // columns gives tiles of 432 px.
        val columns = TypedValue().also { activity.resources.getValue(R.dimen.storeScrollerSeriesNumCols, it, true) }.float
        cell.layoutParams.width = (activity.resources.displayMetrics.widthPixels / columns).roundToInt()
        cell.imageHolder.image.setup(cell, VizRemoteImageView.COVER_ASPECT_RATIO, cell.paddingLeft)
    }

    override fun bind(position: Int, item: Any) {
        val manga = item as Manga
        cell.imageHolder.image.run {
            // Clearing first keeps a recycled tile from showing the previous item's cover while
            // the new one loads.
            clearImage()
            load(PrefUtils.getImageLoader(), manga.coverUrl, manga.thumbnailUrl)
            contentDescription = manga.displayTitle
            setOnClickListener { this@MangaVolumeViewHolder.handler.invoke(manga) }
        }
    }
}
