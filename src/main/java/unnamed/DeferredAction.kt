/*
 * Shows HomeActivity an alert with the given message, or a default string when it is null, and
 * keeps DialogState true while the alert is up. The update button opens a market: URI for the
 * app's own package. The later button stores a time one day ahead under
 * PREF_SHOW_DEPRECATED_MSG_AFTER.
 */
package unnamed

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.activities.HomeActivity

/**
 * The deprecated-version message: update opens the store page, later postpones the
 * message for a day.
 */
class DeferredAction(private val caseId: Int, private val activity: HomeActivity, private val message: String?) : Runnable {

    override fun run() {
        perform()
    }

    fun perform() {
        // The flag is set before show and cleared only in the dismiss listener, so it stays true
        // for as long as the alert is on screen.
        DialogState.isDialogVisible = true
        AlertDialog.Builder(activity)
            .setMessage(message ?: activity.getString(R.string.deprecated_version_message))
            .setPositiveButton(R.string.deprecated_version_update) { _, _ ->
                try {
                    // If no app handles the market: URI, the exception is caught and only its
                    // stack trace is printed.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
            .setNegativeButton(R.string.deprecated_version_later) { _, _ ->
                PrefUtils.putLong(System.currentTimeMillis() + POSTPONE_MILLIS, activity, "PREF_SHOW_DEPRECATED_MSG_AFTER")
            }
            .setOnDismissListener { DialogState.isDialogVisible = false }
            .show()
    }

    companion object {
        /**
         * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms. The trailing L makes the constant a
         * Long, which suits putLong.
         */
        const val POSTPONE_MILLIS = 24 * 60 * 60 * 1000L
    }
}
