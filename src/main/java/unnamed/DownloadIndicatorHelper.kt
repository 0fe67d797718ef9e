/*
 * Binds a manga's ring, arrow and label through ProgressViewUtils from its id, download state and
 * readability. It then registers holder for local broadcasts so that later download updates reach
 * it.
 */
package unnamed

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

object DownloadIndicatorHelper {
    /** The manga's download indicator, which holder then keeps up to date. */
    @JvmStatic
    fun bind(ring: ProgressBar, arrow: ImageView, label: TextView, activity: Activity, holder: ProgressHolder, manga: MangaData) {
        ProgressViewUtils.bindDownload(ring, arrow, label, activity, holder, manga.mangaId, manga.manga.isDownloaded,
            false, manga.isReadable(activity))
        LocalBroadcaster.getInstance(activity).register(holder)
    }
}
