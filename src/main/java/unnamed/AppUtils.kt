/*
 * Sends Firebase Analytics screen views and named events, each carrying user properties that
 * buildUserProperties derives from the stored login id and the "sj" and "vm" subscription
 * preferences. logSelectContent fills a content-selection bundle and passes it to
 * logAnalyticsEvent. For reader first-quartile events, logAnalyticsEvent also sends per-series
 * session events through SessionEventLogger, using the sets in ReadSessionState to remember which
 * series were already reported, and then a Singular event. The companion also keeps one progress
 * dialog per activity and shows a sign-in prompt that sets the shared DialogState flag while it is
 * open.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.account.view.activity.BaseAccountActivity
import java.util.WeakHashMap
import com.google.firebase.analytics.FirebaseAnalytics
import com.singular.sdk.Singular
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

abstract class AppUtils {
    companion object {
        /**
         * Sent as the "value" parameter, with the configured currency code, on every event that
         * logAnalyticsEvent logs.
         */
        const val ZERO_VALUE = 0

        @JvmStatic
        fun logScreenView(context: Context?, screenName: String?, screenClassOverride: Bundle?) {
            // A null context logs nothing.
            if (context == null) return

            val bundle: Bundle
            // A null bundle and an empty one are treated alike; a non-empty one is cloned, so the
            // keys added below go into the copy and not into the caller's bundle.
            if (screenClassOverride == null || screenClassOverride.isEmpty) {
                bundle = Bundle()
            } else {
                bundle = screenClassOverride.clone() as Bundle
            }

            bundle.putString("screen_name", screenName)

            val userProps = buildUserProperties(context)
            val userPropKeys = userProps.keys
            val iter = userPropKeys.iterator()

            // User property keys overwrite any keys of the same name that the caller passed in.
            while (iter.hasNext()) {
                val k = iter.next()
                bundle.putString(k, userProps[k])
            }

            FirebaseAnalytics.getInstance(context).logEvent("screen_view", bundle)
        }

        @JvmStatic
        fun buildUserProperties(context: Context): HashMap<String, String> {
            val userProperties = HashMap<String, String>()

            val userId = PrefUtils.getLoginId(context)
            if (userId == null || userId.isEmpty()) {
                userProperties["LoggedIn"] = "No"
            } else {
                userProperties["user_id"] = AnalyticsConfig.userId
                userProperties["LoggedIn"] = "Yes"
            }

            val isSjActiveSubs = VmPreferenceReader.isSubscriptionActive(context, "sj")
            userProperties["ActiveShonenJumpMember"] = if (isSjActiveSubs) "Yes" else "No"
            val startedFrom = VmPreferenceReader.getStartTime(context, "sj")
            if (startedFrom > 0) {
                userProperties["SJStartFrom"] = startedFrom.toString()
            }

            val isVmActiveSubs = VmPreferenceReader.isSubscriptionActive(context, "vm")
            userProperties["ActiveIxlaTorMember"] = if (isVmActiveSubs) "Yes" else "No"
            val vmStartedFrom = VmPreferenceReader.getStartTime(context, "vm")
            if (vmStartedFrom > 0) {
                userProperties["VMStartFrom"] = vmStartedFrom.toString()
            }

            return userProperties
        }
        @JvmStatic
        fun logAnalyticsEvent(context: Context?, eventType: AnalyticsEventType, data: Bundle?) {
            // Unlike logScreenView, user properties are written straight into the caller's data
            // bundle. Only the copy made below gets "value" and "currency".
            if (context == null) return

            var bundle = data
            if (bundle == null) bundle = Bundle()
            val userProps = buildUserProperties(context)
            val userPropKeys = userProps.keys
            val iter = userPropKeys.iterator()

            while (iter.hasNext()) {
                val k = iter.next()
                bundle.putString(k, userProps[k])
            }

            val instance = FirebaseAnalytics.getInstance(context)
            val bundleCopy = Bundle(bundle)
            bundleCopy.putLong("value", ZERO_VALUE.toLong())
            bundleCopy.putString("currency", CurrencyConfig.currencyCode)
            // The !! throws NullPointerException when eventType has no entry in
            // AnalyticsConfig.eventNames.
            val eventName = AnalyticsConfig.eventNames[eventType]!!
            instance.logEvent(eventName, bundleCopy)

            if (eventType == AnalyticsEventType.READER_FIRST_QUARTILE) {
                if (ReadSessionState.isEnabled) {
                    // Without a "Type" string no session event is sent, but the Singular event
                    // below still fires.
                    val readerType = bundle.getString("Type")
                    if (readerType != null) {

                        val sessionCounts = SessionEventLogger.currentSessionCounts()
                        // Each half of the pair is cast to Number, so a value that is not a number
                        // throws ClassCastException.
                        val firstCount = (sessionCounts.first as Number).toInt()
                        val secondCount = (sessionCounts.second as Number).toInt()

                        var properties: JSONObject? = null

                        try {
                            properties = JSONObject()

                            properties.put("source", "Acme Android")
                            // The membership strings were put into this bundle a few lines above,
                            // and the comparison is case-sensitive.
                            properties.put(
                                "sjMember",
                                bundle.getString("ActiveShonenJumpMember").equals(
                                    "Yes",
                                    false
                                )
                            )
                            properties.put(
                                "vmMember",
                                bundle.getString("ActiveIxlaTorMember").equals(
                                    "Yes",
                                    false
                                )
                            )

                            val seriesVanityURL = bundle.getString("SeriesVanityURL")
                            // getDouble returns 0.0 when the key is missing, so the chapter fields
                            // are added only for a positive value. For example, 12.5 adds
                            // chapterNumber 12.5 and subscriptionType "vm".
                            val chapterNumber = bundle.getDouble("ChapterNumber")

                            if (seriesVanityURL != null && seriesVanityURL.isNotEmpty()) {
                                properties.put(
                                    "seriesVanityURL",
                                    seriesVanityURL
                                )
                            }

                            if (chapterNumber > 0.0) {
                                properties.put("chapterNumber", chapterNumber)
                                properties.put("subscriptionType", "vm")
                            }

                            // Each series is reported once per session and reading kind
                            if (readerType.contains("Chapter", false)) {

                                // The chapter check is case-sensitive, and a type containing
                                // "Chapter" never reaches the preview branch, even if it also
                                // contains "Preview".
                                if (seriesVanityURL != null && seriesVanityURL.isNotEmpty()
                                    && !ReadSessionState.chapterSeriesRead.contains(seriesVanityURL)
                                ) {
                                    SessionEventLogger.logSessionEvent(
                                        "sessionFirstChapterReadQ1",
                                        firstCount,
                                        secondCount,
                                        properties
                                    )
                                    ReadSessionState.chapterSeriesRead.add(seriesVanityURL)
                                }

                                // "Member Chapter" also passed the check above, so the first read
                                // of a new series sends both chapter events with the same
                                // properties.
                                if (readerType == "Member Chapter"
                                    && seriesVanityURL != null
                                    && seriesVanityURL.isNotEmpty()
                                    && !ReadSessionState.vaultChapterSeriesRead.contains(seriesVanityURL)
                                ) {
                                    SessionEventLogger.logSessionEvent(
                                        "sessionFirstVaultChapterReadQ1",
                                        firstCount,
                                        secondCount,
                                        properties
                                    )
                                    ReadSessionState.vaultChapterSeriesRead.add(seriesVanityURL)
                                }
                            } else if (readerType.contains(
                                    "Preview",
                                    false
                                ) && seriesVanityURL != null
                                && seriesVanityURL.isNotEmpty()
                            ) {
                                // Each of the three sets is checked and updated on its own, so one
                                // series can be reported once in each category.
                                if (!ReadSessionState.previewSeriesRead.contains(seriesVanityURL)) {
                                    SessionEventLogger.logSessionEvent(
                                        "sessionFirstPreviewReadQ1",
                                        firstCount,
                                        secondCount,
                                        properties
                                    )
                                    ReadSessionState.previewSeriesRead.add(seriesVanityURL)
                                }
                            }
                        } catch (e: JSONException) {
                            // JSONObject.put throws for a non-finite number such as an infinite
                            // chapterNumber. The trace is printed, and the session events not yet
                            // sent are skipped.
                            e.printStackTrace()
                        }
                    }
                }
                // Fires on every first-quartile event, whether or not session tracking is enabled
                // and whether or not a reader type is present.
                Singular.event("readQ1", "source", "Acme Android")
            }
        }

        @JvmStatic
        fun logSelectContent(
            context: Context?,
            itemId: String?,
            analyticsIdentifier: String?,
            contentUri: String?,
            contentStreamName: String?,
            additionalCustomData: Bundle?
        ) {
            // additionalCustomData is modified in place when given. Note that contentUri is stored
            // under "ScreenName" and contentStreamName under "UIElement".
            if (context == null) return

            var bundle = additionalCustomData
            if (additionalCustomData == null) bundle = Bundle()
            bundle!!.putString("item_id", itemId)
            bundle.putString("content_type", analyticsIdentifier)
            bundle.putString("UIElement", contentStreamName)
            bundle.putString("ScreenName", contentUri)
            logAnalyticsEvent(context, AnalyticsEventType.SELECT_CONTENT, bundle)
        }

        @JvmStatic
        fun setUserProperties(context: Context) {
            val userProps = buildUserProperties(context)
            val keys = userProps.keys
            for (key in keys) {
                setUserProperty(context, key, userProps[key])
            }
        }

        @JvmStatic
        fun setUserProperty(context: Context, name: String, data: String?) {
            val instance = FirebaseAnalytics.getInstance(context)
            instance.setUserProperty(name, data)
        }


        /**
         * Holds at most one dialog per activity, in a map whose keys are weakly referenced.
         */
        private val progressDialogs = WeakHashMap<Activity, ProgressDialog>()

        /** Shows a spinner over the activity until dismissProgress. */
        @JvmStatic
        fun showProgress(activity: Activity) {
            // A dialog that is already showing is kept. A mapped dialog that is no longer showing
            // is replaced by a new indeterminate one with no title.
            if (progressDialogs[activity]?.isShowing != true) {
                progressDialogs[activity] = ProgressDialog.show(activity, null, activity.getString(R.string.loading), true)
            }
        }

        @JvmStatic
        fun dismissProgress(activity: Activity) {
            // Removing the entry before dismissing lets the next showProgress create a fresh
            // dialog. The call does nothing when no dialog is mapped.
            progressDialogs.remove(activity)?.dismiss()
        }

        /** Offers a user who is not signed in the account screen, to sign in or create an account. */
        @JvmStatic
        fun promptSignIn(activity: Activity) {
            // Set before the dialog shows and cleared by its dismiss listener, which runs after
            // either button, so the flag is true only while the prompt is open.
            DialogState.isDialogVisible = true
            AlertDialog.Builder(activity)
                .setMessage(R.string.sign_in_prompt)
                .setPositiveButton(R.string.sign_in) { _, _ ->
                    activity.startActivity(Intent(activity, BaseAccountActivity::class.java))
                }
                .setNegativeButton(R.string.not_now, null)
                .setOnDismissListener { DialogState.isDialogVisible = false }
                .show()
        }
    }
}
