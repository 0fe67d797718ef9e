/*
 * Binds the ring, arrow and label of a download indicator and points its ProgressHolder at the
 * item. bindReadingProgress works out whether a non-subscription manga may be read whole and hands
 * everything to bindDownload. bindDownload sets the starting look; later progress comes through
 * the holder.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.services.DownloadManga
import com.ixlator.android.vizmangalib.services.ReadIntentService

object ProgressViewUtils {
    /** Binds a download indicator to manga: full with its label once downloaded, else the arrow. */
    @JvmStatic
    fun bindReadingProgress(
        progressBar: ProgressBar,
        icon: ImageView,
        label: TextView,
        activity: BaseActivity,
        holder: ProgressHolder,
        manga: Manga
    ) {
        // The manga counts as readable whole when readablePages reaches numPages. With 200 pages
        // and 20 readable, the arrow gets no click handler.
        bindDownload(progressBar, icon, label, activity, holder, manga.id, manga.isDownloaded, false,
            ReadIntentService.readablePages(activity, manga) >= manga.numPages)
    }

    /**
     * A download indicator of item id (an issue when subscription), which holder then keeps up to
     * date; a tap on its arrow downloads the item when all of it may be read.
     */
    @JvmStatic
    fun bindDownload(
        progressBar: ProgressBar,
        icon: ImageView,
        label: TextView,
        context: Context,
        holder: ProgressHolder,
        id: String,
        downloaded: Boolean,
        subscription: Boolean,
        readable: Boolean
    ) {
        // A null listener clears one left from a recycled row, so a preview or downloaded item
        // can't start a download.
        icon.setOnClickListener(if (readable && !downloaded) View.OnClickListener {
            DownloadManga.startDownload(context, id, subscription)
        } else null)
        holder.mangaId = id
        // A max of 100 matches the percent that ProgressHolder writes into progress.
        progressBar.max = 100
        if (downloaded) {
            progressBar.progress = 100
            icon.visibility = View.GONE
            label.text = context.getString(R.string.downloaded)
        } else {
            progressBar.progress = 0
            icon.visibility = View.VISIBLE
            label.text = ""
        }
    }
}
