package unnamed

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
        holder.mangaId = manga.id
        progressBar.max = 100
        if (manga.isDownloaded) {
            progressBar.progress = 100
            icon.visibility = View.GONE
            label.text = activity.getString(R.string.downloaded)
        } else {
            progressBar.progress = 0
            icon.visibility = View.VISIBLE
            label.text = ""
        }
    }
}
