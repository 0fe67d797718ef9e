/*
 * Holds the root ConstraintLayout and the toolbar of the base subscription screen, as given to the
 * constructor. getRoot returns that root for setContentView. No views are looked up here.
 */
package unnamed;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;

/** The view binding of layout activity_base_subscription, written by hand as the view-binding generator would. */
public final class ActivityBaseSubscriptionBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final MaterialToolbar tbSubscribe;

    public ActivityBaseSubscriptionBinding(ConstraintLayout root, MaterialToolbar tbSubscribe) {
        this.root = root;
        this.tbSubscribe = tbSubscribe;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
