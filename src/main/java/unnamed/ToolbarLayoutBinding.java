package unnamed;

import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Holds the root layout and toolbar of one inflated layout. Both constructors set only these two
 * fields.
 */
public final class ToolbarLayoutBinding implements LayoutBinding {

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
}
