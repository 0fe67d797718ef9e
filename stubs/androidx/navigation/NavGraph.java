/*
 * Stand-in for androidx.navigation.NavGraph (androidx.navigation is not usable here: see
 * NavDestination). The destinations of a navigation XML file and the one to start at.
 */
package androidx.navigation;

import android.util.SparseArray;

public class NavGraph extends NavDestination {

    final SparseArray<NavDestination> mNodes = new SparseArray<>();
    int mStartDestId;

    public final void setStartDestination(int startDestId) {
        // Unlike the library, the graph's own id is accepted.
        mStartDestId = startDestId;
    }

    final NavDestination findNode(int id) {
        return mNodes.get(id);
    }
}
