/*
 * Drives the email dialogs. showDialog inflates the email form and wires its buttons. The send
 * listener packs the trimmed address and a request type into a Bundle for
 * SubmitEmailIntentService, then turns the reply Bundle into a message dialog. ResendEmailListener
 * reuses the same flow with type 1, which changes only the success text.
 */
package unnamed

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.services.SubmitEmailIntentService

/**
 * The send button of the email dialogs: sends the address typed in input to SubmitEmailIntentService
 * (type 0: a password reset link) and shows how it went.
 */
open class ResetPasswordListener @JvmOverloads constructor(
    private val activity: Activity,
    private val input: EditText,
    private val type: Int = 0
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val extras = Bundle()
        extras.putString("email", input.text.toString().trim())
        extras.putInt("type", type)
        AccountUseCase.startService(activity, SubmitEmailIntentService::class.java, extras) { reply ->
            Dialogs.showMessage(activity, when {
                // Only arg1 = 1 counts as success; any other value shows the service's errMsg, or
                // the generic failure text when errMsg is absent.
                reply.getInt("arg1") == 1 -> activity.getString(if (type == 1) R.string.resend_success else R.string.reset_pwd_success)
                else -> reply.getString("errMsg") ?: activity.getString(R.string.submit_email_failed)
            })
        }
    }

    companion object {
        /** The forgot-password dialog of the login screens. */
        @JvmStatic
        fun showDialog(activity: Activity) {
            // Inflated without a parent because setView makes the dialog its container.
            val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_submit_email_view, null)
            // Each !! throws at once if the layout lacks that id.
            dialogView.findViewById<TextView>(R.id.desc_text)!!.setText(R.string.reset_pwd_label)
            val userInput = dialogView.findViewById<EditText>(R.id.enter_email)!!
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.reset_pwd)
            builder.setView(dialogView).setPositiveButton(R.string.reset_pwd, ResetPasswordListener(activity, userInput))
                .setNegativeButton("Cancel", ResetCancelListener())
            builder.create().show()
        }
    }
}

/** The send button of the resend-confirmation dialog: type 1, the account confirmation mail. */
class ResendEmailListener(activity: Activity, input: EditText) : ResetPasswordListener(activity, input, 1)

/** The cancel button of the email dialogs. */
class ResetCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
