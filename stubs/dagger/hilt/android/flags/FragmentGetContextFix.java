/*
 * Stand-in for Hilt's FragmentGetContextFix (Hilt is not served here). The fix (a detached Hilt
 * fragment's getContext() returns null) is disabled only by the manifest flag Hilt reads.
 */
package dagger.hilt.android.flags;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FragmentGetContextFix {

    private static final String DISABLE_FLAG = "dagger.hilt.android.internal.disableFragmentGetContextFix";

    private FragmentGetContextFix() {
    }

    public static boolean isFragmentGetContextFixDisabled(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean(DISABLE_FLAG, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
