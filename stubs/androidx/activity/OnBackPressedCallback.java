/*
 * Stand-in for androidx.activity.OnBackPressedCallback (androidx.activity is not usable here: see
 * README). A callback that OnBackPressedDispatcher calls while it is enabled.
 */
package androidx.activity;

public abstract class OnBackPressedCallback {

    private boolean mEnabled;
    OnBackPressedDispatcher mDispatcher;

    public OnBackPressedCallback(boolean enabled) {
        mEnabled = enabled;
    }

    public final void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public final boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Only the last dispatcher it was added to loses it, while the library's remove cancels every
     * registration of the callback.
     */
    public final void remove() {
        if (mDispatcher != null) {
            mDispatcher.mCallbacks.remove(this);
            mDispatcher = null;
        }
    }

    public abstract void handleOnBackPressed();
}
