/*
 * A FrameLayout cell whose cover image sits in imageHolder, which is lateinit and must be assigned
 * before it is read; MangaCellHolder hands the cell to CellViewHolder.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ixlator.android.vizmangalib.ui.VizRemoteImageView

/** A cell showing one manga cover. */
class MangaCellView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {
    lateinit var imageHolder: MangaImageHolder
}

/** The cover image of a MangaCellView. */
class MangaImageHolder(val image: VizRemoteImageView)

/** The holder of a MangaCellView. */
class MangaCellHolder(val cellView: MangaCellView) : CellViewHolder(cellView)
