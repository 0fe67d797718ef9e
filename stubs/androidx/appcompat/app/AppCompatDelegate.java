/*
 * Stand-in for androidx.appcompat.app.AppCompatDelegate (androidx.appcompat is not usable here:
 * see AppCompatActivity). Holds the default night mode, which AppCompatActivity applies to the
 * activities it creates; as in the library, a change of it recreates the created activities whose
 * night mode it changes. Starts action modes and window features on the activity's window.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AppCompatDelegate {

    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_UNSPECIFIED = -100;
    public static final int MODE_NIGHT_AUTO_BATTERY = 3;
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;

    private static int sDefaultNightMode = MODE_NIGHT_UNSPECIFIED;

    /** The activities from their creation to their destruction. */
    static final Set<Activity> sActiveActivities = Collections.newSetFromMap(new WeakHashMap<>());

    private final Activity mActivity;

    AppCompatDelegate(Activity activity) {
        mActivity = activity;
    }

    public static void setDefaultNightMode(int mode) {
        // Any int is accepted, while the library ignores, with a log line, a mode outside its
        // named ones.
        if (sDefaultNightMode == mode) {
            return;
        }
        sDefaultNightMode = mode;
        for (Activity activity : new ArrayList<>(sActiveActivities)) {
            int uiMode = activity.getResources().getConfiguration().uiMode;
            if (!activity.isFinishing() && (uiMode & Configuration.UI_MODE_NIGHT_MASK) != nightModeFlags(activity)) {
                // The library leaves an activity in place whose manifest declares that it handles
                // uiMode changes, and calls its onConfigurationChanged; here every affected
                // activity is recreated.
                activity.recreate();
            }
        }
    }

    /** The night bits (Configuration.UI_MODE_NIGHT_*) the default night mode gives a context: else the system's. */
    static int nightModeFlags(Context context) {
        // MODE_NIGHT_AUTO_BATTERY falls through to the system's night bits here, as FOLLOW_SYSTEM
        // and UNSPECIFIED do; the library turns night on while battery saver is active.
        if (sDefaultNightMode == MODE_NIGHT_YES || sDefaultNightMode == MODE_NIGHT_NO) {
            return sDefaultNightMode == MODE_NIGHT_YES ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        }
        return context.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    public static int getDefaultNightMode() {
        return sDefaultNightMode;
    }

    public boolean requestWindowFeature(int featureId) {
        return mActivity.requestWindowFeature(featureId);
    }

    /** Starts the window's action mode for the callback; null when the window cannot show one. */
    public ActionMode startSupportActionMode(final ActionMode.Callback callback) {
        final FrameworkActionMode mode = new FrameworkActionMode();
        android.view.ActionMode started = mActivity.startActionMode(new android.view.ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(android.view.ActionMode frameworkMode, Menu menu) {
                mode.mMode = frameworkMode;
                return callback.onCreateActionMode(mode, menu);
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode frameworkMode, Menu menu) {
                return callback.onPrepareActionMode(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode frameworkMode, MenuItem item) {
                return callback.onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode frameworkMode) {
                callback.onDestroyActionMode(mode);
            }
        });
        return started == null ? null : mode;
    }

    private static final class FrameworkActionMode extends ActionMode {
        android.view.ActionMode mMode;

        @Override
        public void setTitle(CharSequence title) {
            mMode.setTitle(title);
        }

        @Override
        public Menu getMenu() {
            return mMode.getMenu();
        }

        @Override
        public MenuInflater getMenuInflater() {
            return mMode.getMenuInflater();
        }

        @Override
        public void finish() {
            mMode.finish();
        }
    }
}
