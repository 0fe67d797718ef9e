/*
 * Stand-in for Hilt's FragmentComponentManager (Hilt is not served here and its code generator does
 * not run; see AndroidEntryPoint). The app's container is written by hand as one singleton
 * component, so a fragment's component is the application's.
 */
package dagger.hilt.android.internal.managers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

import dagger.hilt.internal.GeneratedComponentManager;

public class FragmentComponentManager implements GeneratedComponentManager<Object> {

    private final Fragment fragment;

    public FragmentComponentManager(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object generatedComponent() {
        if (fragment.getActivity() == null) {
            throw new IllegalStateException("Hilt Fragments must be attached before creating the component.");
        }
        // Returns the application's own component, where Hilt builds a fragment component.
        return ((GeneratedComponentManager<?>) fragment.getActivity().getApplication()).generatedComponent();
    }

    /** The activity a context wraps, unwrapping ContextWrappers. */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
