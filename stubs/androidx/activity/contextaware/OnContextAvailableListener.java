/*
 * Stand-in for androidx.activity.contextaware.OnContextAvailableListener (androidx.activity is not
 * usable here: see README). ComponentActivity calls it once its context is ready, before onCreate.
 */
package androidx.activity.contextaware;

import android.content.Context;

public interface OnContextAvailableListener {
    void onContextAvailable(Context context);
}
