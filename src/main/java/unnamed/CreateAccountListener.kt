/*
 * Checks the register form, packs its values into a Bundle and starts RegisterIntentService, then
 * handles the reply. While the service works, the button is disabled and a progress dialog is
 * shown. The reply callback undoes both, then closes the form on success or shows the error.
 */
package unnamed

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.activities.RegisterActivity
import com.ixlator.android.vizmangalib.services.RegisterIntentService
import java.util.Calendar

/**
 * The create-account button of the register form: with every field filled, a birth date picked and
 * the terms accepted, the form goes to RegisterIntentService; a created account (which starts a
 * session) closes the form, a refusal shows its reason.
 */
class CreateAccountListener(private val context: Context, private val activity: RegisterActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val views = activity.views
        val fields = listOf(views.loginField, views.emailField, views.passwordField, views.retypePasswordField)
        // Trimming makes fields that hold only spaces count as empty, and an empty date label
        // means no birth date was picked.
        if (fields.any { it.text.toString().trim().isEmpty() } || views.dobDisplay.text.isEmpty() || !views.termsToggle.isChecked) {
            Dialogs.showMessage(activity, activity.getString(R.string.register_input_err))
            return
        }
        val calendar = activity.calendar
        val extras = Bundle()
        // Login and email are trimmed, while the passwords are kept exactly as typed.
        extras.putString("login", views.loginField.text.toString().trim())
        extras.putString("email", views.emailField.text.toString().trim())
        extras.putString("pass", views.passwordField.text.toString())
        extras.putString("pass2", views.retypePasswordField.text.toString())
        // Calendar.MONTH counts from 0, hence the + 1; there is no zero padding, so month index 2
        // and day 5 give 3/5/ followed by the year.
        extras.putString("created_date", "${calendar.get(Calendar.MONTH) + 1}/${calendar.get(Calendar.DAY_OF_MONTH)}/${calendar.get(Calendar.YEAR)}")
        // Blocks a second submission until the reply arrives.
        views.createAccountButton.isClickable = false
        activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.creating_account), true)
        AccountUseCase.startService(context, RegisterIntentService::class.java, extras) { reply ->
            activity.progressDialog?.dismiss()
            views.createAccountButton.isClickable = true
            // Only an arg1 of 1 means success; any other reply shows errMsg, or the generic
            // failure text when errMsg is missing.
            if (reply.getInt("arg1") == 1) {
                activity.finish()
            } else {
                Dialogs.showMessage(activity, reply.getString("errMsg") ?: activity.getString(R.string.registration_failed))
            }
        }
    }
}

/** The birth-date button of the register form opens its date dialog (id 0). */
class DobClickListener(private val activity: RegisterActivity) : View.OnClickListener {
    @Suppress("DEPRECATION")
    override fun onClick(view: View) {
        activity.showDialog(RegisterActivity.DATE_DIALOG_ID)
    }
}
