/*
 * Sets up a manga's read button: the text size is taken in pixels, and the label depends on
 * whether the manga is readable. A tap always starts ReadIntentService on manga.manga, whatever
 * the label says.
 */
package unnamed

import android.app.Activity
import android.util.TypedValue
import android.widget.Button
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.services.ReadIntentService

object PreviewButtonHelper {
    /** Opens the manga in the reader: all of it when it may be read whole, else its preview. */
    @JvmStatic
    fun bind(button: Button, textSize: Float, activity: Activity, manga: MangaData) {
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        button.setText(if (manga.isReadable(activity)) R.string.read else R.string.preview)
        button.setOnClickListener { ReadIntentService.startReading(activity, manga.manga) }
    }
}
