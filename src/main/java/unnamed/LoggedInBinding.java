/*
 * Looks up the layout's three views once, at construction, and exposes them as fields so callers
 * avoid repeated findViewById calls.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.ixlator.android.R;

/** The view binding of layout fragment_logged_in, written by hand as the view-binding generator would. */
public final class LoggedInBinding implements ViewBinding {

    public final View root;
    public final TextView tvLoggedIn;
    public final MaterialButton btnLoggedIn;
    public final MaterialButton btnDelete;

    private LoggedInBinding(View root) {
        this.root = root;
        // findViewById returns null for an id the layout lacks, so such a field would be null here
        // rather than raising an error.
        tvLoggedIn = root.findViewById(R.id.tv_logged_in);
        btnLoggedIn = root.findViewById(R.id.btn_logged_in);
        btnDelete = root.findViewById(R.id.btn_delete);
    }

    public static LoggedInBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout params from XML are not applied; the
        // caller attaches root itself.
        return new LoggedInBinding(inflater.inflate(R.layout.fragment_logged_in, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
