/* Stand-in for com.orhanobut.logger.LogAdapter (see Logger). */
package com.orhanobut.logger;

public interface LogAdapter {
    /**
     * Lacks the library's isLoggable method.
     */
    void log(int priority, String tag, String message);
}
