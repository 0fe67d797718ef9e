/*
 * Created once by AppComponent.build with the VizApp instance and kept in the component's
 * applicationModule field.
 */
package unnamed;

import android.content.Context;

/** Holds the application context that the container's singletons are built with. */
public final class ApplicationModule {

    public final Context context;

    public ApplicationModule(Context context) {
        this.context = context;
    }
}
