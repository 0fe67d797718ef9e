/*
 * Stand-in for Hilt's SavedStateHandleHolder (Hilt is not served here): holds an activity's view
 * model creation extras while the activity lives; it is invalid until they are set.
 */
package dagger.hilt.android.internal.managers;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class SavedStateHandleHolder {

    public CreationExtras extras;

    public boolean isInvalid() {
        return extras == null;
    }
}
