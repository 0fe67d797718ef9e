/*
 * Registered on the review-info request task; on success it launches the in-app review flow over
 * the given activity.
 */
package unnamed

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

/** Shows the store's rating card once the request for it is granted. */
class ReviewFlowCompleteListener(private val manager: ReviewManager, private val activity: Activity) :
    OnCompleteListener<ReviewInfo> {
    override fun onComplete(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            // A failed request shows nothing; result is read only after success.
            manager.launchReviewFlow(activity, task.result)
        }
    }
}
