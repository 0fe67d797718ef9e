/*
 * Holds two observers of the older login screen's view model: one reacts to the login state, the
 * other to error effects.
 */
package unnamed

import androidx.lifecycle.Observer
import com.google.firebase.auth.FirebaseAuth
import com.ixlator.android.vizmangalib.activities.LoginActivity

/**
 * The older login screen's login state: once a login on the screen stores a session, the screen
 * waits for the sign-in service to see the user (LoginActivity.onAuthStateChanged), then closes.
 */
class LoginStateObserver(private val activity: LoginActivity) : Observer<LoginState> {

    /**
     * Null until the first value arrives, so a logged-in state delivered at start does not count
     * as a new login.
     */
    private var loggedIn: Boolean? = null

    override fun onChanged(value: LoginState) {
        // Only a change from false to true counts. For the values false then true, the listener is
        // registered once; a first value of true, or repeated trues, do nothing.
        if (loggedIn == false && value.isLoggedIn) {
            activity.pendingAction = LoginActivity.AuthMode.Login
            FirebaseAuth.getInstance().addAuthStateListener(activity)
        }
        loggedIn = value.isLoggedIn
    }
}

/** A refused login on the older login screen: the dialog goes, the button works again and the reason shows. */
class LoginErrorObserver(private val activity: LoginActivity) : Observer<LoginEffect> {
    override fun onChanged(value: LoginEffect) {
        if (value is LoginEffect.ShowError) {
            // progressDialog is null when no login was started from the button, hence the safe
            // call.
            activity.progressDialog?.dismiss()
            activity.views.loginButton.isClickable = true
            Dialogs.showMessage(activity, value.message)
        }
    }
}
