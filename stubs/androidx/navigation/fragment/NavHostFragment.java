/*
 * Stand-in for androidx.navigation.fragment.NavHostFragment (androidx.navigation is not usable
 * here: see NavDestination). Owns a NavController whose destinations are child fragments shown in
 * this fragment's view, and whose back handling follows this fragment's lifecycle.
 */
package androidx.navigation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

public class NavHostFragment extends Fragment {

    private NavController mNavController;

    public final NavController getNavController() {
        if (mNavController == null) {
            throw new IllegalStateException("NavController is not available before onCreate()");
        }
        return mNavController;
    }

    /** The NavController of the NavHostFragment that holds the fragment (or is it). */
    public static NavController findNavController(Fragment fragment) {
        Fragment current = fragment;
        while (!(current instanceof NavHostFragment)) {
            current = current.requireParentFragment();
        }
        return ((NavHostFragment) current).getNavController();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No graph is set from arguments or a navGraph attribute, and savedInstanceState is not
        // restored into the controller here, while the library's NavHostFragment does both.
        mNavController = new NavController(requireContext());
        mNavController.setLifecycleOwner(this);
        mNavController.setOnBackPressedDispatcher(requireActivity().getOnBackPressedDispatcher());
        mNavController.getNavigatorProvider()
                .addNavigator(new FragmentNavigator(requireContext(), getChildFragmentManager(), getId()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setId(getId());
        return view;
    }
}
