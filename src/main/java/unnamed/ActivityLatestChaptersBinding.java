/*
 * Holds the root ConstraintLayout and the toolbar of the latest-chapters screen, as given to the
 * constructor. getRoot returns that layout for setContentView.
 */
package unnamed;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;

/** The view binding of layout activity_latest_chapters, written by hand as the view-binding generator would. */
public final class ActivityLatestChaptersBinding implements ViewBinding {

    public final ConstraintLayout layout;
    public final MaterialToolbar toolbar;

    public ActivityLatestChaptersBinding(ConstraintLayout layout, MaterialToolbar toolbar) {
        this.layout = layout;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return layout;
    }
}
