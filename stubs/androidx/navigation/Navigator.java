/*
 * Stand-in for androidx.navigation.Navigator (androidx.navigation is not usable here: see
 * NavDestination). Shows a destination (FragmentNavigator: as a fragment) and undoes the last.
 */
package androidx.navigation;

import android.os.Bundle;

public abstract class Navigator {

    /**
     * The library passes NavOptions here, not a flag.
     */
    public abstract void navigate(NavDestination destination, Bundle args, boolean addToBackStack);

    public abstract boolean popBackStack();
}
