/*
 * Stand-in for androidx.navigation.NavController (androidx.navigation is not usable here: see
 * NavDestination). Keeps the back stack of destinations of its graph, shows them through its
 * navigator, tells listeners of each change, and pops on back while more than one is stacked.
 */
package androidx.navigation;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

public class NavController {

    public interface OnDestinationChangedListener {
        void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments);
    }

    private final Context mContext;
    private final NavigatorProvider mNavigatorProvider = new NavigatorProvider();
    private final ArrayList<NavDestination> mBackStack = new ArrayList<>();
    private final ArrayList<Bundle> mBackStackArgs = new ArrayList<>();
    private final ArrayList<OnDestinationChangedListener> mListeners = new ArrayList<>();
    private final OnBackPressedCallback mOnBackPressedCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            popBackStack();
        }
    };
    private NavGraph mGraph;
    private LifecycleOwner mLifecycleOwner;

    public NavController(Context context) {
        mContext = context;
    }

    public NavigatorProvider getNavigatorProvider() {
        return mNavigatorProvider;
    }

    public NavInflater getNavInflater() {
        return new NavInflater(mContext, mNavigatorProvider);
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        mLifecycleOwner = owner;
    }

    public void setOnBackPressedDispatcher(OnBackPressedDispatcher dispatcher) {
        // There is no check that a lifecycle owner was set; the library throws
        // IllegalStateException when it was not.
        dispatcher.addCallback(mLifecycleOwner, mOnBackPressedCallback);
    }

    /** Shows the graph's start destination. */
    public void setGraph(NavGraph graph, Bundle startDestinationArgs) {
        mGraph = graph;
        // Setting a graph again puts its start destination on top of the existing back stack here;
        // the library first pops the old graph's destinations.
        navigate(graph.mStartDestId, startDestinationArgs);
    }

    public NavDestination getCurrentDestination() {
        return mBackStack.isEmpty() ? null : mBackStack.get(mBackStack.size() - 1);
    }

    public void navigate(int resId) {
        navigate(resId, null);
    }

    /** Goes to the destination of an action of the current destination or graph, or of that id. */
    public void navigate(int resId, Bundle args) {
        NavDestination current = getCurrentDestination();
        int destinationId = current == null ? 0 : current.mActions.get(resId);
        if (destinationId == 0) {
            destinationId = mGraph.mActions.get(resId, resId);
        }
        NavDestination destination = mGraph.findNode(destinationId);
        if (destination == null) {
            throw new IllegalArgumentException("Navigation action/destination "
                    + mContext.getResources().getResourceName(resId) + " cannot be found from the current destination " + current);
        }
        mNavigatorProvider.mNavigator.navigate(destination, args, current != null);
        mBackStack.add(destination);
        mBackStackArgs.add(args);
        dispatchChanged();
    }

    public boolean popBackStack() {
        // This refuses to pop the last destination, where the library's popBackStack pops it and
        // leaves the back stack empty.
        if (mBackStack.size() <= 1) {
            return false;
        }
        mBackStack.remove(mBackStack.size() - 1);
        mBackStackArgs.remove(mBackStackArgs.size() - 1);
        mNavigatorProvider.mNavigator.popBackStack();
        dispatchChanged();
        return true;
    }

    public void addOnDestinationChangedListener(OnDestinationChangedListener listener) {
        mListeners.add(listener);
        if (!mBackStack.isEmpty()) {
            listener.onDestinationChanged(this, getCurrentDestination(), mBackStackArgs.get(mBackStackArgs.size() - 1));
        }
    }

    private void dispatchChanged() {
        mOnBackPressedCallback.setEnabled(mBackStack.size() > 1);
        for (OnDestinationChangedListener listener : new ArrayList<>(mListeners)) {
            listener.onDestinationChanged(this, getCurrentDestination(), mBackStackArgs.get(mBackStackArgs.size() - 1));
        }
    }
}
