/*
 * Ends Home's start-up when run: it detaches the splash and splash-progress views from their
 * parents, drops the activity's references to them, closes the progress dialog, and then refreshes
 * the rows and shows the announcement.
 */
package unnamed

import android.view.ViewGroup
import com.ixlator.android.vizmangalib.activities.HomeActivity

/** The end of Home's start-up: the splash overlay goes, and the rows and announcement show. */
class ActivityAction(private val activity: HomeActivity, private val caseId: Int) : Runnable {
    override fun run() {
        // Either view may be null or unattached; the safe calls then skip its removal, so a second
        // run does no harm.
        for (overlay in listOf(activity.splashView, activity.splashProgressView)) {
            (overlay?.parent as? ViewGroup)?.removeView(overlay)
        }
        activity.splashView = null
        activity.splashProgressView = null
        AppUtils.dismissProgress(activity)
        activity.refreshContent()
        activity.showAnnouncement()
    }
}
