/*
 * Stand-in for Hilt's ViewComponentManager (Hilt is not served and its code generator does not run
 * here): only its FragmentContextWrapper, the context a Hilt fragment hands to its views.
 */
package dagger.hilt.android.internal.managers;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

public final class ViewComponentManager {

    private ViewComponentManager() {
    }

    /** Wraps the fragment's context; its layout inflater inflates in this context. */
    public static final class FragmentContextWrapper extends ContextWrapper {

        private final Fragment fragment;
        private LayoutInflater inflater;

        public FragmentContextWrapper(Context base, Fragment fragment) {
            super(base);
            this.fragment = fragment;
        }

        public FragmentContextWrapper(LayoutInflater inflater, Fragment fragment) {
            super(inflater.getContext());
            this.fragment = fragment;
            this.inflater = inflater;
        }

        public Fragment getFragment() {
            return fragment;
        }

        @Override
        public Object getSystemService(String name) {
            if (!LAYOUT_INFLATER_SERVICE.equals(name)) {
                return getBaseContext().getSystemService(name);
            }
            if (inflater == null) {
                inflater = LayoutInflater.from(getBaseContext());
            }
            return inflater.cloneInContext(this);
        }
    }
}
