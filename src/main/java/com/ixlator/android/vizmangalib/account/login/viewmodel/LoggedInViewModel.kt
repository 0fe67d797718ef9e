/*
 * Takes LoggedInEvent values through onEvent and launches one coroutine in viewModelScope for
 * each, with Any as its view-state type, so it exposes no typed state.
 */
package com.ixlator.android.vizmangalib.account.login.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import unnamed.AccountUseCase
import unnamed.BaseViewModel
import unnamed.ErrorReporter
import unnamed.LoggedInEvent

internal class LoggedInViewModel(
    private val useCase: AccountUseCase,
    private val errorReporter: ErrorReporter
) : BaseViewModel<LoggedInEvent, Any>() {
    override fun onEvent(event: LoggedInEvent) {
        viewModelScope.launch {  }
    }
}
