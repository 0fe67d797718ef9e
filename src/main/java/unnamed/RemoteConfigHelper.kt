/*
 * Constructing the helper triggers a single fetch; only a successful one sends the local
 * RefreshStore broadcast, which reaches receivers registered with LocalBroadcastManager in this
 * process.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Starts the remote configuration's fetch when it is built (VizApp builds it at start); once the
 * preferences are written from it, the open screens are told to refresh their rows (RefreshStore).
 */
class RemoteConfigHelper(val context: Context, val remoteConfig: RemoteConfig) {
    init {
        // fetch returns the same task, and the listener that writes the preferences was added to
        // it before this one.
        remoteConfig.fetch().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("RefreshStore"))
            }
        }
    }
}
