package unnamed

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

/** A download indicator row: ring, arrow and label. */
class ProgressRowBinding(
    @JvmField val progressBar: ProgressBar,
    @JvmField val imageView: ImageView,
    @JvmField val textView: TextView
)
