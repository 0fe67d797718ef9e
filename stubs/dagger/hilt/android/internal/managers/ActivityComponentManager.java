/*
 * Stand-in for Hilt's ActivityComponentManager (Hilt, its runtime and its code generator, is not
 * served here). The app's container is one component for the whole application (unnamed.AppComponent),
 * so an activity's component is the application's; the activity's SavedStateHandleHolder is made
 * on first use.
 */
package dagger.hilt.android.internal.managers;

import android.app.Activity;

import dagger.hilt.internal.GeneratedComponentManager;

public class ActivityComponentManager implements GeneratedComponentManager<Object> {

    private final Activity activity;
    private SavedStateHandleHolder savedStateHandleHolder;

    public ActivityComponentManager(Activity activity) {
        this.activity = activity;
    }

    public SavedStateHandleHolder getSavedStateHandleHolder() {
        // Not kept across activity recreation, unlike Hilt.
        if (savedStateHandleHolder == null) {
            savedStateHandleHolder = new SavedStateHandleHolder();
        }
        return savedStateHandleHolder;
    }

    @Override
    public Object generatedComponent() {
        // Returns the application's own component, not a new activity component as in Hilt.
        return ((GeneratedComponentManager<?>) activity.getApplication()).generatedComponent();
    }
}
