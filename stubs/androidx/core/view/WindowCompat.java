/*
 * Stand-in for androidx.core.view.WindowCompat (androidx.core is not usable here: see
 * ContextCompat).
 */
package androidx.core.view;

import android.view.View;
import android.view.Window;

public final class WindowCompat {

    private WindowCompat() {
    }

    public static WindowInsetsControllerCompat getInsetsController(Window window, View view) {
        return new WindowInsetsControllerCompat(window, view);
    }
}
