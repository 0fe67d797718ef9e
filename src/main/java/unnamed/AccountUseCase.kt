/*
 * Performs the account actions over three stores: PreferenceHelper's saved session, the Firebase
 * sign-in and the subscription prefs. Login goes to LoginIntentService through startService.
 * startService passes a Messenger in the intent and resumes the suspended caller with the
 * service's reply on the main thread. refreshSession signs Firebase in again from the stored
 * token. loadSubscriptionInfo posts the user's parameters off the main thread and broadcasts once
 * new info has been stored.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.auth.FirebaseAuth
import com.ixlator.android.vizmangalib.services.LoginIntentService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * The account actions of the login screens: the session is the one PreferenceHelper keeps, logins
 * go through LoginIntentService, and the sign-in service follows the session.
 */
class AccountUseCase(val context: Context) {

    /**
     * A stored user alone decides this; the Firebase sign-in is not checked.
     */
    fun isLoggedIn(): Boolean = PreferenceHelper.getLoggedInUser(context) != null

    fun logout() {
        PreferenceHelper.clearSession(context)
    }

    /** Logs in through LoginIntentService; true when a session is stored. */
    suspend fun login(username: String, password: String): Boolean =
        startService(context, LoginIntentService::class.java,
            Bundle().apply { putString("login", username); putString("pass", password) }).getInt("arg1") == 1

    /** Takes over a session token given to the app: it is stored and signed in as the session. */
    suspend fun loginWithToken(token: String) {
        // The stored login data holds only the token, under KEY_SESSION_TOKEN; this call does not
        // sign in to Firebase, which refreshSession does.
        PreferenceHelper.saveLoginData(context, JSONObject().put(PreferenceHelper.KEY_SESSION_TOKEN, token))
    }

    /** A guest reads without an account, so no session is kept. */
    suspend fun loginAsGuest() {
        // Clearing any stored session makes isLoggedIn return false afterwards.
        logout()
    }

    suspend fun socialLogin(type: String) {
        Log.w(TAG, "No social sign-in provider for $type in this build")
    }

    suspend fun socialSignup() {
        Log.w(TAG, "No social sign-in provider in this build")
    }

    suspend fun socialSignupConfirm() {
        Log.w(TAG, "No social sign-in provider in this build")
    }

    /** Signs the stored session in again when the sign-in service has lost its user (a new process). */
    suspend fun refreshSession() {
        val token = PreferenceHelper.getSessionToken(context)
        // With no stored token, or with a Firebase user already present, nothing happens.
        if (token != null && FirebaseAuth.getInstance().currentUser == null) {
            FirebaseAuth.getInstance().signInWithCustomToken(token)
        }
    }

    /**
     * Asks url for the user's subscription, stores the answer in the subscription prefs and sends
     * the local broadcast subscription_info_updated. A failed request changes nothing.
     */
    suspend fun loadSubscriptionInfo(url: String) {
        // The request runs on the IO dispatcher, and the caller suspends until it finishes or
        // fails.
        withContext(Dispatchers.IO) {
            try {
                val answer = ApiClient.request("POST", url, UserSession.getDefaultParameters(context, true),
                    PreferenceHelper.getRequestHeaders(context))
                // Only an ok of 1 stores and broadcasts; a missing ok reads as 0 through optInt,
                // and then the prefs are left as they were.
                if (answer.optInt("ok") == 1) {
                    PrefUtils.saveSubscriptionInfo(context, answer)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(SUBSCRIPTION_INFO_UPDATED))
                }
            } catch (e: RuntimeException) {
                // Only RuntimeExceptions are caught; they are logged, and nothing is stored or
                // broadcast.
                Log.w(TAG, "Subscription info not loaded from $url", e)
            }
        }
    }

    companion object {
        private const val TAG = "AccountUseCase"
        /**
         * The action string of the local broadcast sent after new subscription info has been
         * stored.
         */
        const val SUBSCRIPTION_INFO_UPDATED = "subscription_info_updated"

        /**
         * Starts one of the account intent services with the extras and a CALLER messenger, and
         * returns its reply: arg1, arg2 and the reply's data (errMsg).
         */
        suspend fun startService(context: Context, service: Class<*>, extras: Bundle): Bundle =
            suspendCancellableCoroutine { continuation ->
                startService(context, service, extras) { if (continuation.isActive) continuation.resume(it) }
            }

        /** Starts the service the same way; its reply goes to onReply on the main thread. */
        @JvmStatic
        fun startService(context: Context, service: Class<*>, extras: Bundle, onReply: (Bundle) -> Unit) {
            // The Handler runs on the main looper, so onReply always runs on the main thread,
            // whatever thread the service replies from.
            val caller = Messenger(Handler(Looper.getMainLooper()) { message ->
                val reply = Bundle(message.data)
                // arg1 and arg2 are copied into a new Bundle built from the message data, so the
                // reply keeps them after the Message itself is recycled.
                reply.putInt("arg1", message.arg1)
                reply.putInt("arg2", message.arg2)
                onReply(reply)
                // Returning true marks the message as handled.
                true
            })
            // If the service never replies, the suspending startService waits until its coroutine
            // is cancelled.
            context.startService(Intent(context, service).putExtras(extras).putExtra("CALLER", caller))
        }
    }
}
