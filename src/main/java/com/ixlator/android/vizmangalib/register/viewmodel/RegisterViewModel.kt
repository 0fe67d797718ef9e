/*
 * Turns registration events into work: a submit launches SubmitRegistrationBlock in viewModelScope
 * with the form, and a birthdate selection saves the date through the use case and publishes its
 * formatted text in state.
 */
package com.ixlator.android.vizmangalib.register.viewmodel

import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.launch
import unnamed.AccountRepository
import unnamed.BaseViewModel
import unnamed.ErrorReporter
import unnamed.RegisterEffect
import unnamed.RegisterEvent
import unnamed.RegisterState
import unnamed.RegisterUseCase
import unnamed.ResourceProvider
import unnamed.SubmitRegistrationBlock

class RegisterViewModel(val useCase: RegisterUseCase, val account: AccountRepository, val androidResources: ResourceProvider, val errorReporter: ErrorReporter) : BaseViewModel<RegisterState, RegisterEvent, RegisterEffect>() {

    /**
     * The birthdate formatter uses this zone, so the displayed date is the UTC calendar day.
     */
    val timezone: TimeZone = TimeZone.getTimeZone("UTC")

    override fun handleEvent(event: RegisterEvent) {
        when (event) {
            is RegisterEvent.SubmitEvent -> viewModelScope.launch(block = SubmitRegistrationBlock(this, event.form))
            is RegisterEvent.BirthdateSelectedEvent -> {
                // The formatter is built on each event with the provider's locale, so March 7,
                // 1990 in UTC shows as 03/07/1990.
                val dateTimeFormat = SimpleDateFormat("MM/dd/yyyy", androidResources.getLocale()).also {
                    it.timeZone = timezone
                }
                val birthDate = dateTimeFormat.format(event.date)
                useCase.updateBirthdate(event.date)
                // Copy changes only the display text and keeps the other state fields.
                state.value = state.value!!.copy(birthdateDisplay = birthDate)
            }
        }
    }

    init {
        // Setting state here gives the non-null assertion in handleEvent a value to copy.
        state.value = RegisterState()
        Calendar.getInstance(timezone)
    }
}
