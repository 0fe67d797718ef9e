/*
 * Passes a worker-thread name to IntentService, which handles started intents one at a time.
 */
package unnamed;

import android.app.IntentService;

/** The base of the app's intent services: each started intent goes to onHandleIntent on a worker thread. */
public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String name) {
        super(name);
    }
}
