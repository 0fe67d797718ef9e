/*
 * Defines the content kind a manga list shows, and an adapter base that redraws the whole list
 * whenever its items are replaced.
 */
package unnamed

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView

/** What a list of manga cells shows. */
enum class ContentType {
    VOLUME
}

/** A list of manga cells of one content type. */
abstract class BaseMangaAdapter(val contentType: ContentType) : RecyclerView.Adapter<CellViewHolder>() {

    var items: List<Any> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // Every assignment, even of the same list, redraws all cells, because no diff is
            // computed.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size
}
