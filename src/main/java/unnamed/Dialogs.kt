/*
 * Holds one shared progress-dialog slot and a helper for plain OK messages. DeleteClickListener
 * shows its failure text through showMessage.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog

/** The app's dialogs: the progress dialog shown over its screens, when one is showing, and messages. */
object Dialogs {
    @JvmField
    var progressDialog: ProgressDialog? = null

    /** Shows the message with an OK button, unless the screen is going away. */
    @JvmStatic
    fun showMessage(activity: Activity, message: String) {
        // A finishing activity is about to lose its window, so in that case the message is
        // dropped.
        if (!activity.isFinishing) {
            AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
        }
    }
}
