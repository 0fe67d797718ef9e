/*
 * Wraps a Context so that getPrefs returns the same private preferences file that PreferenceHelper
 * uses for the session. fixedImageSize is a process-wide flag, false until some code sets it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preference store, built by the container. */
public final class PrefsStore {

    /** Images keep one size on every screen instead of scaling with it; they scale here. */
    public static boolean fixedImageSize = false;

    public final Context context;

    public PrefsStore(Context context) {
        this.context = context;
    }

    /** The app's preferences file (AUTH_PREFRENCES). */
    public SharedPreferences getPrefs() {
        return PreferenceHelper.getPreferences(context);
    }
}
