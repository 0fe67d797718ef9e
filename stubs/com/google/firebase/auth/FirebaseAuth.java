/*
 * Stand-in for Firebase Authentication (not served here; a sign-in service is not rebuilt). It
 * holds the signed-in user, if any, and tells its listeners when that changes, on the main thread
 * as Firebase does. The app signs its session in with a custom token and out at logout; with no
 * token service here, the token itself names the user.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final List<AuthStateListener> listeners = new ArrayList<>();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Registers the listener and, as Firebase does, calls it once with the current state. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Any token string signs in here; Firebase fails the task for a token its service cannot
     * verify.
     */
    public Task<AuthResult> signInWithCustomToken(String token) {
        FirebaseUser user = new FirebaseUser(token);
        currentUser = user;
        notifyListeners();
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    private void notifyListeners() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AuthStateListener listener : new ArrayList<>(listeners)) {
                listener.onAuthStateChanged(this);
            }
        });
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }
}
