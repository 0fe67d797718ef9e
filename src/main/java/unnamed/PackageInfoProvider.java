/*
 * Wraps a context to read strings and the current locale fresh on every call, and picks a CSS text
 * color for the night theme.
 */
package unnamed;

import android.content.Context;

import java.util.Locale;

/** Gives the container's users the application context and its resources. */
public final class PackageInfoProvider {

    public final Context context;

    public PackageInfoProvider(Context context) {
        this.context = context;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    /** The locale the app's resources are shown in. */
    public Locale getDefaultLocale() {
        // Index 0 is the first entry of the configuration's locale list, the one resources are
        // matched against first.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /** The pages' text color as CSS: white in the night theme, black otherwise. */
    public String textColor(boolean nightMode) {
        return nightMode ? "#FFF" : "#000";
    }

    /** Nothing to bring up to date: the resources are read on each call. */
    public void update() {
    }
}
