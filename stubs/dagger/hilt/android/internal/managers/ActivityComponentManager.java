/*
 * Stand-in for Hilt's ActivityComponentManager (Hilt is not served here and its code generator does
 * not run; see AndroidEntryPoint). The app's container is written by hand as one singleton
 * component, so an activity's component is the application's. Each manager keeps its activity's
 * SavedStateHandleHolder.
 */
package dagger.hilt.android.internal.managers;

import android.app.Activity;

import dagger.hilt.internal.GeneratedComponentManager;

public class ActivityComponentManager implements GeneratedComponentManager<Object> {

    private final Activity activity;
    private final SavedStateHandleHolder savedStateHandleHolder = new SavedStateHandleHolder();

    public ActivityComponentManager(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Object generatedComponent() {
        return ((GeneratedComponentManager<?>) activity.getApplication()).generatedComponent();
    }

    public SavedStateHandleHolder getSavedStateHandleHolder() {
        return savedStateHandleHolder;
    }
}
