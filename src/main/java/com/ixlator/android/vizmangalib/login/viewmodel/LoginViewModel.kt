/*
 * Turns login form events into a LoginState that records only whether useCase reports a logged-in
 * session, plus one-off LoginEffect error messages. State is set when the view model is built, on
 * Refresh and on Reset. Credential, token and guest logins all call the use case inside
 * viewModelScope. Only a successful credential login reads the session again, through Refresh;
 * token and guest logins leave state unchanged until a Refresh event follows.
 */
package com.ixlator.android.vizmangalib.login.viewmodel

import androidx.lifecycle.viewModelScope
import com.ixlator.android.R
import kotlinx.coroutines.launch
import unnamed.AccountUseCase
import unnamed.ErrorReporter
import unnamed.LoginEffect
import unnamed.LoginFormEvent as LoginEvent
import unnamed.LoginState
import unnamed.ResourceProvider
import unnamed.StateEffectViewModel

class LoginViewModel(
    val useCase: AccountUseCase,
    val errorReporter: ErrorReporter,
    val androidResources: ResourceProvider
) : StateEffectViewModel<LoginState, LoginEvent, LoginEffect>() {

    init {
        // Seeds state before any event arrives, so the first observer already sees the stored
        // session.
        mutableState.value = LoginState(useCase.isLoggedIn())
    }

    override fun handleEvent(event: LoginEvent) {
        when (event) {
            is LoginEvent.SubmitCredentials -> {
                val username = event.username
                val password = event.password
                // Only empty strings are rejected here, so a username made of spaces still reaches
                // useCase.login.
                if (username.isEmpty() || password.isEmpty()) {
                    mutableEffect.value = LoginEffect.ShowError(androidResources.getString(R.string.login_input_err))
                } else {
                    // Login runs in viewModelScope; a stored session is read again through Refresh,
                    // a refused login becomes an error effect.
                    viewModelScope.launch {
                        if (useCase.login(username, password)) handleEvent(LoginEvent.Refresh)
                        else mutableEffect.value = LoginEffect.ShowError(androidResources.getString(R.string.login_failed))
                    }
                }
            }

            is LoginEvent.TokenLogin -> {
                // The result of loginWithToken is not read, and no state change follows from this
                // branch.
                val token = event.token
                viewModelScope.launch { useCase.loginWithToken(token) }
            }

            is LoginEvent.Refresh -> {
                mutableState.value = LoginState(useCase.isLoggedIn())
            }

            is LoginEvent.Reset -> {
                // Only the view state changes; useCase is not called, so the next Refresh reads
                // the stored session again.
                mutableState.value = LoginState(false)
            }

            is LoginEvent.GuestLogin -> {
                viewModelScope.launch { useCase.loginAsGuest() }
            }
        }
    }
}
