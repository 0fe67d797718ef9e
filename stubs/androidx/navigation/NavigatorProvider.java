/*
 * Stand-in for androidx.navigation.NavigatorProvider (androidx.navigation is not usable here: see
 * NavDestination). Holds the navigator a NavController shows its destinations with.
 */
package androidx.navigation;

public class NavigatorProvider {

    Navigator mNavigator;

    public final void addNavigator(Navigator navigator) {
        // This replaces the previous navigator; the library keeps one per name.
        mNavigator = navigator;
    }
}
