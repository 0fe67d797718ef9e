package com.ixlator.android.vizmangalib.viewmodels

import android.util.Log

import com.google.firebase.auth.FirebaseAuth

import unnamed.AppRepository
import unnamed.AuthListener
import unnamed.AuthUser
import unnamed.AuthUserImpl
import unnamed.BaseViewModel
import unnamed.LiveValueTransforms
import unnamed.MutableLiveValue

/**
 * Tracks the signed-in user from FirebaseAuth and derives a signed-in flag and a
 * recommended-series list from the auth state.
 */
class HomeScrollerRecommendedSeriesVM(private val repository: AppRepository): BaseViewModel(), AuthListener {

    private val logTag = "HomeScrollerRecommendedSeriesVM"

    private val currentUser: MutableLiveValue<AuthUser?> = MutableLiveValue()
    private val authState = lazy { MutableLiveValue<AuthUser?>() }
    private val isSignedIn = LiveValueTransforms.map(currentUser) {
        it != null
    }

    /**
     * Kotlin runs initializers in declaration order, so this block registers the listener and
     * seeds currentUser before recommendedSeries is built.
     */
    init {
        FirebaseAuth.getInstance().a(this)
        currentUser.setValue(FirebaseAuth.getInstance().f)
    }

    /**
     * A null user maps to an empty list, so the repository is only queried while a user is
     * present.
     */
    private val recommendedSeries = LiveValueTransforms.map(authState.value) {
        if (it == null) {
            listOf()
        } else {
            repository.getRecommendedShows()
        }
    }

    /**
     * Callback for when firebase notifies of a change in our login state. The current user is only
     * updated when the signed in user has actually changed.
     */
    override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
        val newUser = firebaseAuth.f
        val prevUser = currentUser.getValue()

        // Both null means nothing changed, so observers are not notified.
        if (newUser == null && prevUser == null) {
            Log.i(logTag, "onAuthStateChanged: still not signed in")
        } else if (newUser != null && prevUser != null && ((newUser as AuthUserImpl).userInfo.uid == (prevUser as AuthUserImpl).userInfo.uid)) {
            Log.i(logTag, "onAuthStateChanged: already signed in: ${(newUser as AuthUserImpl).userInfo.uid}")
        } else {
            // Covers sign-in, sign-out and a switch to a different uid.
            currentUser.setValue(newUser)
        }
    }

    override fun onCleared() {
        FirebaseAuth.getInstance().f(this)
        currentUser.setValue(null)
    }

}
