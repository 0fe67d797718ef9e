/*
 * Holds the analytics, crash reporting and error services and opens the deep link an activity was
 * started with. handleIntent passes the intent's data, as a java.net.URI, to PrefUtils.openUri on
 * the given activity.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** The app's analytics and attribution services. */
class AnalyticsManager(
    val context: Context,
    val errorReporter: ErrorReporter,
    val firebaseAnalytics: FirebaseAnalytics,
    val crashlytics: FirebaseCrashlytics
) {
    /** The attribution service needs no start-up here, so links are handled at once. */
    @JvmField
    var ready = true

    /** A link that arrived before the service was ready. */
    @JvmField
    var pendingIntent: Intent? = null

    /** Opens the link the app was started with; with no attribution service it is the intent's data. */
    fun handleIntent(activity: Activity, intent: Intent) {
        // An intent that carries no data is ignored.
        val data = intent.data ?: return
        // The URI constructor throws URISyntaxException for a string that is not a valid URI, and
        // that exception reaches the caller.
        PrefUtils.openUri(activity, java.net.URI(data.toString()), true)
    }
}
