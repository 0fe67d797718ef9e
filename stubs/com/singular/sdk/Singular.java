/*
 * Stand-in for the Singular attribution SDK (not served here; an attribution service is not
 * rebuilt). Events are written to the Android log.
 */
package com.singular.sdk;

import android.util.Log;

import java.util.Arrays;

public final class Singular {

    private Singular() {
    }

    public static boolean event(String name, Object... args) {
        Log.i("Singular", name + " " + Arrays.toString(args));
        // Always true, and the event is only logged, never sent to Singular.
        return true;
    }
}
