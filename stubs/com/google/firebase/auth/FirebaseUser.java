/* Stand-in for Firebase Authentication's FirebaseUser (see FirebaseAuth). */
package com.google.firebase.auth;

public final class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** A user of a custom token is not anonymous. */
    public boolean isAnonymous() {
        return false;
    }

    /** The custom token names no email address. */
    public String getEmail() {
        return null;
    }
}
