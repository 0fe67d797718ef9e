/*
 * View binding that pairs a root ConstraintLayout with its MaterialToolbar and returns the layout
 * as the root view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.ixlator.android.R;

public final class ToolbarLayoutBinding implements ViewBinding {

    public final ConstraintLayout layout;

    public final MaterialToolbar toolbar;

    public ToolbarLayoutBinding(ConstraintLayout layout, MaterialToolbar toolbar) {
        this.layout = layout;
        this.toolbar = toolbar;
    }

    // The web view is accepted but not kept.
    public ToolbarLayoutBinding(ConstraintLayout layout, MaterialToolbar toolbar, WebView webView) {
        this.layout = layout;
        this.toolbar = toolbar;
    }

    /** Inflates layout activity_base_account. */
    public static ToolbarLayoutBinding inflate(LayoutInflater inflater) {
        // Inflating with a null parent and attachToRoot false leaves the view detached, so the
        // caller must add getRoot() to its own hierarchy.
        ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.activity_base_account, null, false);
        // If the layout has no tb_base_account view, findViewById returns null and toolbar stays
        // null.
        return new ToolbarLayoutBinding(layout, layout.findViewById(R.id.tb_base_account));
    }

    @Override
    public View getRoot() {
        return layout;
    }
}
