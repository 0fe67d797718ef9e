/*
 * Stand-in for Hilt's ViewComponentManager (Hilt is not served here; see AndroidEntryPoint): its
 * FragmentContextWrapper, the context Hilt fragments give their views, which knows the fragment
 * and hands out layout inflaters bound to itself.
 */
package dagger.hilt.android.internal.managers;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

public final class ViewComponentManager {

    private ViewComponentManager() {
    }

    public static final class FragmentContextWrapper extends ContextWrapper {

        private final Fragment fragment;
        private LayoutInflater inflater;
        private LayoutInflater baseInflater;

        public FragmentContextWrapper(Context base, Fragment fragment) {
            super(base);
            this.fragment = fragment;
        }

        public FragmentContextWrapper(LayoutInflater baseInflater, Fragment fragment) {
            super(baseInflater.getContext());
            this.baseInflater = baseInflater;
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            // Never null here, whereas Hilt clears it once the fragment is destroyed and then
            // throws.
            return fragment;
        }

        @Override
        public Object getSystemService(String name) {
            if (!LAYOUT_INFLATER_SERVICE.equals(name)) {
                return getBaseContext().getSystemService(name);
            }
            if (inflater == null) {
                if (baseInflater == null) {
                    baseInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                }
                inflater = baseInflater.cloneInContext(this);
            }
            return inflater;
        }
    }
}
