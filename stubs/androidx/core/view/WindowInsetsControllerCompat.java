/*
 * Stand-in for androidx.core.view.WindowInsetsControllerCompat (androidx.core is not usable here:
 * see ContextCompat). Light status and navigation bar appearance on the window's framework
 * insets controller.
 */
package androidx.core.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {

    private final Window mWindow;

    public WindowInsetsControllerCompat(Window window, View view) {
        mWindow = window;
    }

    public boolean isAppearanceLightStatusBars() {
        return (mWindow.getInsetsController().getSystemBarsAppearance()
                & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS) != 0;
    }

    public void setAppearanceLightStatusBars(boolean isLight) {
        setAppearance(isLight, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public void setAppearanceLightNavigationBars(boolean isLight) {
        setAppearance(isLight, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    /**
     * Needs the framework insets controller of API 30; the library falls back to system UI flags
     * on older releases.
     */
    private void setAppearance(boolean isLight, int appearance) {
        mWindow.getInsetsController().setSystemBarsAppearance(isLight ? appearance : 0, appearance);
    }
}
