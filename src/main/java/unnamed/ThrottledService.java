/*
 * Lets subclasses take JobIntentService work through handleWork, which is called for each queued
 * intent in turn on the service's background thread.
 */
package unnamed;

import android.content.Intent;

import androidx.core.app.JobIntentService;

/** A JobIntentService whose queued intents are handed to handleWork one at a time. */
public abstract class ThrottledService extends JobIntentService {

    public final String name;

    public ThrottledService(String name) {
        this.name = name;
    }

    public abstract void handleWork(Intent intent);

    @Override
    protected void onHandleWork(Intent intent) {
        handleWork(intent);
    }
}
