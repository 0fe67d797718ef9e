/*
 * Stand-in for androidx.appcompat.app.AppCompatDelegate (androidx.appcompat is not usable here:
 * see AppCompatActivity). Holds the default night mode, which AppCompatActivity applies to the
 * activities it creates, and starts action modes and window features on the activity's window.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

public class AppCompatDelegate {

    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_UNSPECIFIED = -100;
    public static final int MODE_NIGHT_AUTO_BATTERY = 3;
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;

    private static int sDefaultNightMode = MODE_NIGHT_UNSPECIFIED;

    private final Activity mActivity;

    AppCompatDelegate(Activity activity) {
        mActivity = activity;
    }

    public static void setDefaultNightMode(int mode) {
        sDefaultNightMode = mode;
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
