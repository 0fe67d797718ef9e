/*
 * Each getInstance call wraps the process-wide LocalBroadcastManager in a new LocalBroadcaster.
 * register subscribes a ProgressHolder to the in-process ACTION_PROGRESS broadcasts only.
 */
package unnamed

import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** Registers download-progress views for the app's local download broadcasts. */
class LocalBroadcaster private constructor(private val manager: LocalBroadcastManager) {

    fun register(holder: ProgressHolder) {
        manager.registerReceiver(holder, IntentFilter(ProgressHolder.ACTION_PROGRESS))
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = LocalBroadcaster(LocalBroadcastManager.getInstance(context))
    }
}
