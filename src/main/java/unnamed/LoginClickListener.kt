/*
 * Starts a login on the older login screen, either from the button or from the keyboard action in
 * the password field; both paths run the same onClick. The button stays unclickable and the dialog
 * stays up until an observer reacts to the view model's result.
 */
package unnamed

import android.app.ProgressDialog
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.activities.LoginActivity

/**
 * The login button of the older login screen: the typed login and password go to its view model,
 * with the button off and a progress dialog up until the result.
 */
class LoginClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val login = activity.views.loginField.text.toString()
        val password = activity.views.passwordField.text.toString()
        // Turning the button off first stops a second tap from sending the credentials again while
        // the first login is pending.
        activity.views.loginButton.isClickable = false
        // The indeterminate dialog is stored on the activity so that the error observer can
        // dismiss it.
        activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.logging_in, login), true)
        activity.viewModel.handleEvent(LoginFormEvent.SubmitCredentials(login, password))
    }
}

/** Done (or Enter) in the password field logs in as the login button does. */
class LoginEditorActionListener(private val activity: LoginActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Enter counts only on key down, so one press does not log in twice, once for down and
        // once for up.
        if (actionId == EditorInfo.IME_ACTION_DONE
            || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
            // Returning true consumes the action, so the keyboard does not handle it as well.
            LoginClickListener(activity).onClick(view)
            return true
        }
        return false
    }
}
