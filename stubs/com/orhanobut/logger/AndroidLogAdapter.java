/* Stand-in for com.orhanobut.logger.AndroidLogAdapter (see Logger): writes to android.util.Log. */
package com.orhanobut.logger;

import android.util.Log;

/**
 * Writes the message as given, without the real adapter's boxed formatting.
 */
public class AndroidLogAdapter implements LogAdapter {
    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag == null ? "Logger" : tag, message);
    }
}
