/*
 * Writes analytics events to the Android log under the tag "Analytics": logEvent lowercases the
 * enum constant's name, while logScreenView looks the event up in AnalyticsConfig.eventNames.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** The app's analytics events. There is no analytics service here: an event is written to the log. */
public final class Analytics {

    public enum AnalyticsEvent {
        SIGNUP_START,
        SIGNUP_FINISH
    }

    private Analytics() {
    }

    /**
     * The params bundle is printed through its toString, so a null bundle appears as "null";
     * SIGNUP_START is logged here as signup_start.
     */
    public static void logEvent(Context context, AnalyticsEvent event, Bundle params) {
        Log.i("Analytics", event.name().toLowerCase() + " " + params);
    }

    /** Logs a screen view under the event's logged name. */
    public static void logScreenView(Context context, AnalyticsEventType event, Bundle params) {
        // Every AnalyticsEventType has an entry in eventNames, so the name found here is never
        // null.
        Log.i("Analytics", AnalyticsConfig.INSTANCE.getEventNames().get(event) + " " + params);
    }
}
