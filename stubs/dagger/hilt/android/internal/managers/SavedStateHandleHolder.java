/*
 * Stand-in for Hilt's SavedStateHandleHolder (Hilt is not served here; see ActivityComponentManager):
 * holds the view-model creation extras an activity hands it. It is invalid while it holds none.
 */
package dagger.hilt.android.internal.managers;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class SavedStateHandleHolder {

    private CreationExtras extras;

    public boolean isInvalid() {
        return extras == null;
    }

    public CreationExtras getExtras() {
        return extras;
    }

    public void setExtras(CreationExtras extras) {
        this.extras = extras;
    }
}
