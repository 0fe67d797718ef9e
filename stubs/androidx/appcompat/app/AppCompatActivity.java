/*
 * Stand-in for androidx.appcompat.app.AppCompatActivity. The served androidx.appcompat carries
 * resources that Debian's aapt cannot link (see README). The activity runs on a framework theme:
 * the support action bar is the framework one (the window's, or the Toolbar's set by
 * setSupportActionBar, which then shows the options menu), the home-as-up item goes to
 * onSupportNavigateUp, and the default night mode is applied to the activity's resources (a change
 * of it recreates the activity while it is created).
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    private AppCompatDelegate mDelegate;
    private ActionBar mActionBar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        Configuration override = new Configuration();
        override.uiMode = (newBase.getResources().getConfiguration().uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                | AppCompatDelegate.nightModeFlags(newBase);
        applyOverrideConfiguration(override);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screens of this application: any left by an earlier application object in this JVM
        // (an earlier test's process) are not among them.
        AppCompatDelegate.sActiveActivities.removeIf(activity -> activity.getApplication() != getApplication());
        AppCompatDelegate.sActiveActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        AppCompatDelegate.sActiveActivities.remove(this);
        super.onDestroy();
    }

    /**
     * This delegate offers only window features and action modes. The one the library creates
     * through AppCompatDelegate.create also handles setContentView, menus and the support action
     * bar.
     */
    public AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = new AppCompatDelegate(this);
        }
        return mDelegate;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) {
            return null;
        }
        if (mActionBar == null || mActionBar.mBar != bar) {
            mActionBar = new ActionBar(bar, this);
        }
        return mActionBar;
    }

    /** Up goes to the parent activity named in the manifest, if any. */
    public boolean onSupportNavigateUp() {
        return super.onNavigateUp();
    }

    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }
}
