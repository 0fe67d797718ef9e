/*
 * Wraps a crash-reporting client. report turns any event into text with String.valueOf, so a null
 * event is logged as the text null.
 */
package unnamed;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/** Reports errors to the crash-report service. */
public final class ErrorReporter {

    public final FirebaseCrashlytics crashlytics;

    public ErrorReporter(FirebaseCrashlytics crashlytics) {
        this.crashlytics = crashlytics;
    }

    /** Sends an event, as its text, to the crash-report log. */
    public void report(Object event) {
        crashlytics.log(String.valueOf(event));
    }
}
