/*
 * Drives the registration form: the view state starts with an empty date and the form disabled,
 * and each RegisterEvent replaces it with a copy of the current value. Register requests run in
 * viewModelScope and mark loading until the use case returns. A returned error text goes to
 * viewEffect and raises errorState. A chosen birth date goes to the use case and is shown as
 * MM/dd/yyyy in UTC. ContinueClicked and RegisterCompleted share submitPending, so a continue
 * pressed while an error shows is carried out once the next completion clears that error.
 */
package com.ixlator.android.vizmangalib.account.register.viewmodel

import androidx.lifecycle.viewModelScope
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.launch
import unnamed.AccountUseCase
import unnamed.AndroidResources
import unnamed.BackPressed
import unnamed.BaseViewModel
import unnamed.ContinueClicked
import unnamed.DobSelected
import unnamed.ErrorReporter
import unnamed.RegisterCompleted
import unnamed.RegisterEvent
import unnamed.RegisterRequested
import unnamed.RegisterUseCase

class RegisterViewModel(
        private val useCase: RegisterUseCase,
        private val account: AccountUseCase,
        private val androidResources: AndroidResources,
        private val errorReporter: ErrorReporter
) : BaseViewModel<RegisterEvent, RegisterViewState>() {
    /**
     * Init and the date formatter both use this, so shown birth dates follow UTC calendar days
     * whatever the device zone is.
     */
    private val utcTimeZone = TimeZone.getTimeZone("UTC")

    /** Set from the host's "isSubscription" extra: the account screens were opened from the subscription flow. */
    var fromSubscription = false

    init {
        // The !! reads in onEvent rely on this state being set before any event arrives.
        mutableViewState.value = RegisterViewState(
                dob = "",
                isLoading = false,
                isDisabled = true,
                errorState = false
        )
        Calendar.getInstance(utcTimeZone)
    }

    /**
     * Set by ContinueClicked while an error shows; the next RegisterCompleted then continues
     * registration once.
     */
    private var submitPending = false

    override fun onEvent(event: RegisterEvent) {
        when (event) {
            is RegisterRequested -> {
                mutableViewState.value = mutableViewState.value!!.copy(isLoading = true, isDisabled = false)
                viewModelScope.launch {
                    // A refused request leaves its text in viewEffect for the form to show.
                    val error = useCase.register(event.form)
                    error?.let { viewEffect.value = it }
                    // errorState reflects only the latest register call: a null result clears it
                    // and a non-null one sets it.
                    mutableViewState.value = mutableViewState.value!!.copy(isLoading = false, errorState = error != null)
                }
            }
            is DobSelected -> {
                val androidSdkDateFormat: DateFormat =
                        SimpleDateFormat("MM/dd/yyyy", this@RegisterViewModel.androidResources.defaultLocale)
                        .also { it.timeZone = utcTimeZone }
                val formattedDob = event.dob.let { date ->
                    androidSdkDateFormat.format(date)
                }
                useCase.updateDob(event.dob)
                mutableViewState.value = mutableViewState.value!!.copy(dob = formattedDob)
            }
            is RegisterCompleted -> {
                // Clears loading and the error flag, which also lets a later ContinueClicked
                // continue at once instead of waiting.
                mutableViewState.value = mutableViewState.value!!.copy(isLoading = false, isDisabled = false, errorState = false)
                if (submitPending) {
                    submitPending = false
                    viewModelScope.launch { useCase.continueRegistration() }
                }
            }
            is BackPressed -> viewModelScope.launch { useCase.cancelRegistration() }
            is ContinueClicked -> {
                submitPending = viewState.value!!.errorState
                // With an error showing, nothing is sent now, but submitPending is set so the
                // next RegisterCompleted continues.
                if (!viewState.value!!.errorState) {
                    viewModelScope.launch { useCase.continueRegistration() }
                }
            }
        }
    }
}
