/*
 * Holds the root ConstraintLayout and the bottom navigation bar that the constructor receives.
 * getRoot returns that layout for setContentView. No views are looked up here.
 */
package unnamed;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** The view binding of layout activity_base_series_list, written by hand as the view-binding generator would. */
public final class ActivityHomeNavigationBinding implements ViewBinding {

    public final ConstraintLayout layout;
    public final BottomNavigationView bottomNavigation;

    public ActivityHomeNavigationBinding(ConstraintLayout layout, BottomNavigationView bottomNavigation) {
        this.layout = layout;
        this.bottomNavigation = bottomNavigation;
    }

    @Override
    public View getRoot() {
        return layout;
    }
}
