package unnamed;

import android.content.Context;

/** The app's preference store, built by the container. */
public final class PrefsStore {

    public final Context context;

    public PrefsStore(Context context) {
        this.context = context;
    }
}
