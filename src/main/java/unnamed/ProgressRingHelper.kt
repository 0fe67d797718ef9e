/*
 * Binds the download indicator of a subscription issue through ProgressViewUtils.bindDownload,
 * with subscription true. Its arrow acts only when the issue is free or entitled and not yet
 * downloaded.
 */
package unnamed

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity

object ProgressRingHelper {
    /** The download indicator of a subscription issue. */
    @JvmStatic
    fun update(ring: ProgressBar, arrow: ImageView, label: TextView, activity: FragmentActivity, holder: ProgressHolder, issue: MangaIssue) {
        ProgressViewUtils.bindDownload(ring, arrow, label, activity, holder, issue.id, issue.isDownloaded,
            true, issue.isFree || issue.isEntitled)
    }
}
