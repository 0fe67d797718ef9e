package com.ixlator.android.vizmangalib.account.register.viewmodel

/** The register form's state: the birth date shown, a request running, the button off, the last request refused. */
data class RegisterViewState(
    val dob: String,
    val isLoading: Boolean,
    val isDisabled: Boolean,
    val errorState: Boolean
)
