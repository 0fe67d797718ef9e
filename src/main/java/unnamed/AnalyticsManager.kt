package unnamed

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** The app's analytics and attribution services. */
class AnalyticsManager(
    val context: Context,
    val errorReporter: ErrorReporter,
    val firebaseAnalytics: FirebaseAnalytics,
    val crashlytics: FirebaseCrashlytics
)
