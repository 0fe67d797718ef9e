/*
 * Stand-in for Firebase Remote Config (not served here; a configuration service is not rebuilt).
 * Nothing can be fetched and the app sets no in-app defaults, so every key has the library's
 * default value: the empty string.
 */
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfig {

    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return DEFAULT_VALUE_FOR_STRING;
    }
}
