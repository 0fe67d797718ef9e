/*
 * Tracks the Firebase signed-in user in a LiveData and derives the recommended series from it.
 * While no user is signed in the list is empty; otherwise it comes from the repository. The view
 * model registers itself as an auth-state listener at construction and pushes a user into
 * currentUser only when the uid actually changes. It unregisters the listener in onCleared.
 */
package com.ixlator.android.vizmangalib.viewmodels

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import unnamed.MangaRepository

class HomeScrollerRecommendedSeriesVM(private val repository: MangaRepository): ViewModel(), FirebaseAuth.AuthStateListener {

    private val logTag = "HomeScrollerRecommendedSeriesVM"

    private val currentUser: MutableLiveData<FirebaseUser?> = MutableLiveData()
    private val authState = lazy { MutableLiveData<FirebaseUser?>() }
    private val isSignedIn = currentUser.map {
        it != null
    }

    init {
        FirebaseAuth.getInstance().addAuthStateListener(this)
        // Seeds currentUser right away; when Firebase then calls the listener for the
        // registration, the uid check in onAuthStateChanged leaves an unchanged user alone.
        currentUser.setValue(FirebaseAuth.getInstance().currentUser)
    }

    val recommendedSeries = currentUser.map {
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
        val newUser = firebaseAuth.currentUser
        val prevUser = currentUser.getValue()

        if (newUser == null && prevUser == null) {
            Log.i(logTag, "onAuthStateChanged: still not signed in")
        } else if (newUser != null && prevUser != null && (newUser.uid == prevUser.uid)) {
            Log.i(logTag, "onAuthStateChanged: already signed in: ${newUser.uid}")
        } else {
            currentUser.setValue(newUser)
        }
    }

    override fun onCleared() {
        FirebaseAuth.getInstance().removeAuthStateListener(this)
        currentUser.setValue(null)
    }

}
