/*
 * Stand-in for androidx.navigation.fragment.FragmentNavigator (androidx.navigation is not usable
 * here: see NavDestination). Shows a destination by replacing the container's fragment with a new
 * instance of its class, on the FragmentManager's back stack after the first.
 */
package androidx.navigation.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigator;

public class FragmentNavigator extends Navigator {

    private final Context mContext;
    private final FragmentManager mFragmentManager;
    private final int mContainerId;

    public FragmentNavigator(Context context, FragmentManager manager, int containerId) {
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
    }

    @Override
    public void navigate(NavDestination destination, Bundle args, boolean addToBackStack) {
        String className = destination.getClassName();
        if (className.charAt(0) == '.') {
            className = mContext.getPackageName() + className;
        }
        // Fragment.instantiate is used here, where the library instantiates through the
        // FragmentManager's FragmentFactory.
        FragmentTransaction transaction = mFragmentManager.beginTransaction()
                .replace(mContainerId, Fragment.instantiate(mContext, className, args));
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public boolean popBackStack() {
        mFragmentManager.popBackStack();
        // This is always true here; the library's returns false when it has nothing to pop.
        return true;
    }
}
