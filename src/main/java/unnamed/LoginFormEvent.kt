/*
 * Defines the older login screen's inputs, its one error effect and its state. Because the classes
 * are sealed, a when over them can be exhaustive.
 */
package unnamed

/** What the older login screen tells its LoginViewModel. */
sealed class LoginFormEvent {
    data class SubmitCredentials(val username: String, val password: String) : LoginFormEvent()
    data class TokenLogin(val token: String) : LoginFormEvent()
    object Refresh : LoginFormEvent()
    object Reset : LoginFormEvent()
    object GuestLogin : LoginFormEvent()
}

sealed class LoginEffect {
    data class ShowError(val message: String) : LoginEffect()
}

data class LoginState(val isLoggedIn: Boolean)
