/*
 * Stand-in for androidx.activity.OnBackPressedDispatcher (androidx.activity is not usable here:
 * see README). A back press goes to the most recently added enabled callback, else to the
 * activity's own back handling.
 */
package androidx.activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

public final class OnBackPressedDispatcher {

    final ArrayList<OnBackPressedCallback> mCallbacks = new ArrayList<>();
    private final Runnable mFallbackOnBackPressed;

    public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
        mFallbackOnBackPressed = fallbackOnBackPressed;
    }

    public void addCallback(OnBackPressedCallback onBackPressedCallback) {
        mCallbacks.add(onBackPressedCallback);
        onBackPressedCallback.mDispatcher = this;
    }

    /** Adds the callback each time the owner starts and removes it when the owner stops. */
    public void addCallback(LifecycleOwner owner, OnBackPressedCallback onBackPressedCallback) {
        // Unlike the library, an owner already DESTROYED is not skipped, and remove() does not
        // detach this observer, so a removed callback returns at the next ON_START.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_START) {
                addCallback(onBackPressedCallback);
            } else if (event == Lifecycle.Event.ON_STOP) {
                onBackPressedCallback.remove();
            }
        });
    }

    public void onBackPressed() {
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            OnBackPressedCallback callback = mCallbacks.get(i);
            if (callback.isEnabled()) {
                callback.handleOnBackPressed();
                return;
            }
        }
        if (mFallbackOnBackPressed != null) {
            mFallbackOnBackPressed.run();
        }
    }
}
