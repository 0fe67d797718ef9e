package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** Small helpers for the app's screens. */
public final class UiUtils {

    private UiUtils() {
    }

    /** The activity a context belongs to, unwrapping context wrappers; null when there is none. */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
