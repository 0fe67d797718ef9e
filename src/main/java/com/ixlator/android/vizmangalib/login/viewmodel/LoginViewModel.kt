package com.ixlator.android.vizmangalib.login.viewmodel

import androidx.lifecycle.viewModelScope
import com.ixlator.android.R
import kotlinx.coroutines.launch
import unnamed.AccountRepository
import unnamed.BaseViewModel
import unnamed.ErrorReporter
import unnamed.LoginEffect
import unnamed.LoginEvent
import unnamed.LoginState
import unnamed.ResourceProvider

class LoginViewModel(
    val useCase: AccountRepository,
    val errorReporter: ErrorReporter,
    val androidResources: ResourceProvider
) : BaseViewModel<LoginState, LoginEvent, LoginEffect>() {

    init {
        // Initial state comes from whatever login status the repository already reports.
        mutableState.k(LoginState(useCase.isLoggedIn()))
    }

    override fun handleEvent(event: LoginEvent) {
        when (event) {
            is LoginEvent.SubmitCredentials -> {
                val username = event.username
                val password = event.password
                // Empty username or password never reaches the repository; only an error effect is
                // sent and state stays unchanged.
                if (username.isEmpty() || password.isEmpty()) {
                    mutableEffect.k(LoginEffect.ShowError(androidResources.getString(R.string.login_input_err)))
                } else {
                    // Login runs in viewModelScope and does not update state itself; Refresh
                    // re-reads the status.
                    viewModelScope.launch { useCase.login(username, password) }
                }
            }

            is LoginEvent.TokenLogin -> {
                val token = event.token
                viewModelScope.launch { useCase.loginWithToken(token) }
            }

            is LoginEvent.Refresh -> {
                mutableState.k(LoginState(useCase.isLoggedIn()))
            }

            is LoginEvent.Reset -> {
                // Reset passes false directly instead of asking the repository, unlike Refresh.
                mutableState.k(LoginState(false))
            }

            is LoginEvent.GuestLogin -> {
                viewModelScope.launch { useCase.loginAsGuest() }
            }
        }
    }
}
