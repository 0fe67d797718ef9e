/*
 * Builds fixed-width cover cells for a horizontal list of volumes and binds each one to a cover
 * image with a click callback. onCreateViewHolder inflates the cell layout into a MangaCellView,
 * wraps its image in a MangaImageHolder, sizes the cell and returns a MangaCellHolder.
 * onBindViewHolder casts the holder back to that type and loads the cover of the item at the given
 * position.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBindings
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.ui.VizRemoteImageView

class ScrollerMangaAdapter(
  private val cellWidth: Int,
  private val aspectRatio: Double,
  private val clickHandler: (Manga, Int) -> Unit,
) : BaseMangaAdapter(ContentType.VOLUME) {
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder =
    MangaCellView(parent.context, null, 0).run {
      LayoutInflater.from(context).inflate(R.layout.store_scroller_manga_cell_view, this)
      // Throws as soon as the cell is created if the inflated layout lacks manga_image, so a
      // broken layout fails here rather than later at bind time.
      val image = ViewBindings.findChildViewById<VizRemoteImageView>(this, R.id.manga_image)
        ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.manga_image)}")
      imageHolder = MangaImageHolder(image)
      layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      imageHolder.image.setup(this, aspectRatio, context.resources.getDimensionPixelSize(R.dimen.scroller_cell_padding))
      imageHolder.image.setTopPadding(1.55)
      // Only the width is replaced with cellWidth; the height keeps the WRAP_CONTENT set above.
      layoutParams = layoutParams.apply {
        width = cellWidth
      }
      MangaCellHolder(this)
    }

  override fun onBindViewHolder(holder: CellViewHolder, position: Int) {
    (holder as MangaCellHolder).run {
      val item = items[position] as Manga
      cellView.run {
        imageHolder.image.run {
          // Clearing first keeps a recycled cell from showing the previous item's cover while the
          // new one loads.
          clearImage()
          load(PrefUtils.getImageLoader(), item.coverUrl, item.thumbnailUrl)
          isClickable = true
          // The listener captures the item and position of this bind; each rebind replaces it.
          setOnClickListener { clickHandler(item, position) }
        }
      }
    }
  }
}
