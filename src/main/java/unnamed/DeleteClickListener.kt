/*
 * Sends the account-deletion POST on a background thread and handles the outcome back on the UI
 * thread. A reply with ok equal to 1 means success. Any other reply gives its msg text, and a
 * RuntimeException gives a fixed failure string. On success the session is cleared, a toast is
 * shown and the activity finishes. Otherwise the text is shown in a dialog.
 */
package unnamed

import android.app.Activity
import android.view.View
import com.ixlator.android.R
import java.util.concurrent.Executors

/**
 * Deletes the signed-in user's account on the server; once it is gone the session is cleared and
 * the account screen closes.
 */
class DeleteClickListener(private val activity: Activity) : View.OnClickListener {

    override fun onClick(view: View) {
        // The button stays disabled until the reply is handled, so repeated taps cannot queue more
        // requests. It is enabled again on both outcomes.
        view.isEnabled = false
        REQUESTS.execute {
            val message = try {
                val answer = ApiClient.request("POST", ApiClient.DELETE_ACCOUNT_URL,
                    UserSession.getDefaultParameters(activity, false), PreferenceHelper.getRequestHeaders(activity))
                if (answer.optInt("ok") == 1) null else JsonUtils.getStringOrNull("msg", answer)
            } catch (e: RuntimeException) {
                activity.getString(R.string.delete_failed)
            }
            activity.runOnUiThread {
                view.isEnabled = true
                if (message == null) {
                    PreferenceHelper.clearSession(activity)
                    ToastUtils.showToast(activity, activity.getString(R.string.account_deleted))
                    activity.finish()
                } else {
                    Dialogs.showMessage(activity, message)
                }
            }
        }
    }

    companion object {
        /**
         * A single thread shared by every instance, so delete requests run one after another.
         */
        private val REQUESTS = Executors.newSingleThreadExecutor()
    }
}
