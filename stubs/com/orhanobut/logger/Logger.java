/*
 * Stand-in for the Logger facade of com.orhanobut:logger (an AAR that is not usable here): it keeps
 * the adapters it is given.
 */
package com.orhanobut.logger;

import java.util.ArrayList;
import java.util.List;

public final class Logger {

    private static final List<LogAdapter> ADAPTERS = new ArrayList<>();

    private Logger() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        // Adapters are only stored here; this stub never logs through them.
        ADAPTERS.add(adapter);
    }
}
