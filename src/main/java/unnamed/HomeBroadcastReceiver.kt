/*
 * kind is fixed per instance, so each broadcast needs its own receiver. Any kind other than 0 is
 * treated as a content change.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixlator.android.vizmangalib.activities.HomeActivity

/** Home's local broadcasts: kind 0 a progress dialog was dismissed; kind 1 the content changed. */
class HomeBroadcastReceiver(private val activity: HomeActivity, private val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (kind == 0) {
            AppUtils.dismissProgress(activity)
        } else {
            // Stops the pull-to-refresh spinner that HomeRefreshListener's pull started, then
            // schedules Home's refresh. A missing layout is skipped by ?.
            activity.swipeRefreshLayout?.isRefreshing = false
            activity.scheduleRefresh()
        }
    }
}
