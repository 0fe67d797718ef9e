package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.ixlator.android.R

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
        bindDownload(progressBar, icon, label, activity, holder, manga.id, manga.isDownloaded)
    }

    /** A download indicator of item id, which holder then keeps up to date. */
    @JvmStatic
    fun bindDownload(
        progressBar: ProgressBar,
        icon: ImageView,
        label: TextView,
        context: Context,
        holder: ProgressHolder,
        id: String,
        downloaded: Boolean
    ) {
        holder.mangaId = id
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
