package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The holder of one cell of a BaseMangaAdapter. */
open class CellViewHolder(view: View) : RecyclerView.ViewHolder(view)
