/*
 * Stand-in for Hilt's runtime flag FragmentGetContextFix (Hilt is not served here; see
 * AndroidEntryPoint). The app binds no flag, so the fix is in force: a removed fragment's
 * getContext() returns null.
 */
package dagger.hilt.android.flags;

import android.content.Context;

public final class FragmentGetContextFix {

    private FragmentGetContextFix() {
    }

    public static boolean isFragmentGetContextFixDisabled(Context context) {
        // Always false, and the context is ignored, whereas Hilt reads the bound flag through it.
        return false;
    }
}
