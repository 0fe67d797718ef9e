/*
 * Declares the account screens' events, effects and state. LoginAuthStateListener waits for the
 * sign-in service to report no current user after a logout. It then sets the view state to logged
 * out and unregisters itself.
 */
package unnamed

import com.google.firebase.auth.FirebaseAuth

/** What the account screens tell AccountViewModel (ScreenResumed, shared with Home, is one too). */
sealed interface LoginEvent

data class LoginClicked(val username: String, val password: String) : LoginEvent

object LogoutClicked : LoginEvent

object LoginCancelled : LoginEvent

data class SocialLoginClicked(val type: String) : LoginEvent

object SocialSignupClicked : LoginEvent

object SocialSignupConfirmed : LoginEvent

object SessionRefreshRequested : LoginEvent

/** Effect: the login was refused, with the text to show. */
data class LoginError(val message: String)

/** Effect: the session was ended. */
object LoggedOut

data class LoginViewState(val isLoggedIn: Boolean)

enum class LoginStatus { Login, Logout }

/** How the signed-in user's profile is read: from the sign-in service's user. */
class FirebaseProfileParser

/** Follows a logout through to the sign-in service: once its user is gone, the view model shows logged out. */
internal class LoginAuthStateListener(private val viewModel: AccountViewModel) : FirebaseAuth.AuthStateListener {
    override fun onAuthStateChanged(auth: FirebaseAuth) {
        // Both conditions are needed. An auth change during a login, or one where a user is still
        // present, leaves the state alone and keeps the listener registered.
        if (viewModel.loginState == LoginStatus.Logout && auth.currentUser == null) {
            viewModel.mutableViewState.value = LoginViewState(false)
            // Removing itself inside the callback means a later sign-in cannot reset the state.
            auth.removeAuthStateListener(this)
        }
    }
}
