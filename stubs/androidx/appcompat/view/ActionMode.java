/*
 * Stand-in for androidx.appcompat.view.ActionMode (androidx.appcompat is not usable here: see
 * AppCompatActivity). AppCompatDelegate.startSupportActionMode backs it with the window's
 * framework action mode.
 */
package androidx.appcompat.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Only four calls exist; the library's ActionMode also has subtitle, custom view, tag and
 * invalidate.
 */
public abstract class ActionMode {

    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }

    public abstract void setTitle(CharSequence title);

    public abstract Menu getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract void finish();
}
