/*
 * Serves two callbacks. A pull on Home's swipe layout starts RefreshIxlaTorMetadata with true, and
 * a finished push-token task is logged.
 */
package unnamed

import android.util.Log
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.ixlator.android.vizmangalib.activities.HomeActivity
import com.ixlator.android.vizmangalib.services.RefreshIxlaTorMetadata

/** Pull-to-refresh on Home downloads the catalogue again; it also receives the push token. */
class HomeRefreshListener(private val activity: HomeActivity) : SwipeRefreshLayout.OnRefreshListener, OnCompleteListener<String> {

    override fun onRefresh() {
        RefreshIxlaTorMetadata.start(activity, true)
    }

    override fun onComplete(task: Task<String>) {
        // result is read only after isSuccessful, because reading it from a failed task throws. On
        // failure the exception is logged as a warning instead.
        if (task.isSuccessful) {
            Log.i("HomeActivity", "Push token: " + task.result)
        } else {
            Log.w("HomeActivity", "No push token", task.exception)
        }
    }
}
