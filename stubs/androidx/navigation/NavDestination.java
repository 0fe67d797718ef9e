/*
 * Stand-in for androidx.navigation.NavDestination. The served navigation libraries need the
 * androidx.fragment and androidx.activity they were built for, whose stand-ins lack members they
 * call (see README). A destination of a navigation graph: its id, the fragment class it shows,
 * and its actions (action id to destination id).
 */
package androidx.navigation;

import android.util.SparseIntArray;

public class NavDestination {

    int mId;
    String mClassName;
    final SparseIntArray mActions = new SparseIntArray();

    public final int getId() {
        return mId;
    }

    /**
     * The library has this on FragmentNavigator.Destination instead.
     */
    public final String getClassName() {
        return mClassName;
    }
}
