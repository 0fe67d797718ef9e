package unnamed;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/** Reports errors to the crash-report service. */
public final class ErrorReporter {

    public final FirebaseCrashlytics crashlytics;

    public ErrorReporter(FirebaseCrashlytics crashlytics) {
        this.crashlytics = crashlytics;
    }
}
