/*
 * Holds the login screen's state and turns LoginEvents into AccountUseCase calls. The stored
 * session sets LoginViewState and loginState at construction and again on each ScreenResumed, and
 * a successful login goes through that same path. One-off outcomes (LoginError, LoggedOut) go
 * through viewEffect rather than the view state. checkSession starts a session refresh in
 * viewModelScope and marks it with isRefreshing. The Firebase auth listener is added on logout and
 * removed in onCleared.
 */
package unnamed

import android.content.Intent
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.ixlator.android.R
import kotlinx.coroutines.launch
import unnamed.AccountUseCase
import unnamed.AndroidResources
import unnamed.AuthManager
import unnamed.BaseViewModel
import unnamed.ErrorReporter
import unnamed.FirebaseProfileParser
import unnamed.LoggedOut
import unnamed.LoginAuthStateListener
import unnamed.LoginCancelled
import unnamed.LoginClicked
import unnamed.LoginError
import unnamed.LoginEvent
import unnamed.LoginStatus
import unnamed.LoginViewState
import unnamed.LogoutClicked
import unnamed.ScreenResumed
import unnamed.SessionRefreshRequested
import unnamed.SocialLoginClicked
import unnamed.SocialSignupClicked
import unnamed.SocialSignupConfirmed

internal class AccountViewModel(
    private val useCase: AccountUseCase,
    private val errorReporter: ErrorReporter,
    private val androidResources: AndroidResources,
    private val auth: AuthManager,
    private val firebaseAuth: FirebaseAuth,
) : BaseViewModel<LoginEvent, LoginViewState>() {
    /**
     * Email of the user signed in just before logout; null when there was no current user or no
     * email.
     */
    var userEmail: String? = null

    /**
     * Stops ScreenResumed from starting a second refresh while one started here is still running.
     */
    private var isRefreshing = false

    /**
     * One instance is used for both adding and removing, so the removal in onCleared matches the
     * listener that was added.
     */
    private val authListener = LoginAuthStateListener(this)

    /**
     * Follows the stored session: set in init and on ScreenResumed, and set to Logout on
     * LogoutClicked before the session is cleared.
     */
    var loginState: LoginStatus

    /** Set from the host's "isSubscription" extra: the account screens were opened from the subscription flow. */
    var fromSubscription = false

    /**
     * Seeds view state and loginState from the stored login so observers get a value before any
     * event arrives.
     */
    init {
        val isLoggedIn = useCase.isLoggedIn()
        mutableViewState.value = LoginViewState(isLoggedIn)
        loginState = if (isLoggedIn) LoginStatus.Login else LoginStatus.Logout
        if (isLoggedIn) {
            // A user who is already logged in gets a session refresh as soon as the model is
            // built.
            checkSession()
        }
    }

    /**
     * The listener holds this view model, so it is removed here once the model is cleared.
     */
    override fun onCleared() {
        firebaseAuth.removeAuthStateListener(authListener)
    }

    override fun onEvent(event: LoginEvent) {
        when (event) {
            is LoginClicked -> event.takeIf {
                // An empty username or password never reaches login; a blank field shows the input
                // error instead.
                it.username.isNotEmpty() && it.password.isNotEmpty()
            }?.let { (username, password) ->
                viewModelScope.launch {
                    // A successful login re-runs ScreenResumed, which updates the view state,
                    // starts a refresh and sets loginState.
                    if (useCase.login(username, password)) onEvent(ScreenResumed)
                    else viewEffect.value = LoginError(androidResources.getString(R.string.login_failed))
                }
            } ?: also {
                // launch returns a Job, which is never null, so this branch runs only when takeIf
                // rejects the event; for example, a username "a" with an empty password shows
                // login_input_err, and login is never called.
                viewEffect.value = LoginError(androidResources.getString(R.string.login_input_err))
            }
            is LogoutClicked -> {
                // Read before useCase.logout() runs.
                userEmail = firebaseAuth.currentUser?.email
                loginState = LoginStatus.Logout
                // Registered before logout so the listener sees the sign-out state change.
                firebaseAuth.addAuthStateListener(authListener)
                useCase.logout()
                // The view state is not changed here; it reads the cleared session at the next
                // ScreenResumed.
                viewEffect.value = LoggedOut
            }
            is LoginCancelled -> {
                // Cancelling shows the logged-out state and resets the profile parser to the
                // Firebase one.
                mutableViewState.value = LoginViewState(false)
                auth.profileParser = FirebaseProfileParser()
            }
            is SocialLoginClicked -> viewModelScope.launch {
                // Each social call runs in viewModelScope and is cancelled if the model is
                // cleared.
                useCase.socialLogin(event.type)
            }
            is ScreenResumed -> {
                val isLoggedIn =
                    useCase.isLoggedIn()
                // The session is read again on every resume, so a login or logout made on another
                // screen shows here.
                mutableViewState.value = LoginViewState(isLoggedIn)
                // Skips the refresh when one is already in flight.
                if (isLoggedIn && !isRefreshing) {
                    checkSession()
                }
                loginState = when {
                    isLoggedIn -> LoginStatus.Login
                    else -> LoginStatus.Logout
                }
            }
            is SocialSignupClicked -> viewModelScope.launch {
                useCase.socialSignup()
            }
            is SocialSignupConfirmed -> viewModelScope.launch {
                useCase.socialSignupConfirm()
            }
            is SessionRefreshRequested -> {
                // Unlike ScreenResumed, this path does not check isRefreshing, so two refreshes
                // can overlap.
                if (useCase.isLoggedIn()) {
                    checkSession()
                }
            }
        }
    }

    /** Loads the subscription info from url into the subscription prefs; sends subscription_info_updated when stored. */
    fun load(url: String) {
        // Runs in viewModelScope, so a request still in flight is cancelled when the model is
        // cleared.
        viewModelScope.launch { useCase.loadSubscriptionInfo(url) }
    }

    /** New subscription info was stored under the current session: the login state is read again. */
    fun subscriptionInfo(intent: Intent) {
        mutableViewState.value = LoginViewState(useCase.isLoggedIn())
    }

    private fun checkSession() {
        viewModelScope.launch {
            // isRefreshing is true while refreshSession is suspended and goes back to false once
            // it returns.
            isRefreshing = true
            useCase.refreshSession()
            isRefreshing = false
        }
    }
}
