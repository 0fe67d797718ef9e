/*
 * Receives download progress broadcasts and shows them for the one manga it is bound to. Because
 * bindDownload resets mangaId, a reused holder stops showing its previous item.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Shows the download progress of one manga (mangaId, set when it is bound) in a bar and a label,
 * from the local broadcasts LocalBroadcaster carries.
 */
class ProgressHolder(private val progressBar: ProgressBar, private val label: TextView) : BroadcastReceiver() {
    @JvmField var mangaId: String? = null

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts for any other id are ignored, and so are all of them while mangaId is null.
        if (mangaId == null || intent.getStringExtra(EXTRA_MANGA_ID) != mangaId) {
            return
        }
        // A missing percent reads as 0 and shows "0%"; 42 shows "42%".
        val percent = intent.getIntExtra(EXTRA_PERCENT, 0)
        progressBar.progress = percent
        label.text = if (percent >= 100) context.getString(com.ixlator.android.R.string.downloaded) else "$percent%"
    }

    companion object {
        const val ACTION_PROGRESS = "DownloadProgress"
        const val EXTRA_MANGA_ID = "manga_id"
        const val EXTRA_PERCENT = "percent"
    }
}
