/*
 * Binds one series' title, cover and selection mark, and starts a BackgroundTask on a long press.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixlator.android.R

/** One series of the continue-reading grid: its key art and title; a long press starts edit mode. */
class ContinueReadingHolder(val view: View) : RecyclerView.ViewHolder(view) {

    init {
        // Set once when the holder is made, not on each bind; returning true consumes the press,
        // so no click follows.
        view.setOnLongClickListener {
            BackgroundTask(this, 4).invoke()
            true
        }
    }

    fun bind(series: Series, selected: Boolean) {
        view.requireViewById<TextView>(R.id.continue_reading_title).text = series.title
        Glide.with(view.context).load(series.keyartUrl).into(view.requireViewById<ImageView>(R.id.continue_reading_cover))
        // GONE rather than INVISIBLE, so an unselected cell leaves no room for the mark.
        view.requireViewById<View>(R.id.continue_reading_selected).visibility = if (selected) View.VISIBLE else View.GONE
    }
}
