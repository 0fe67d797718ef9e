/*
 * Builds the notification channel once and hands back the same instance until prepare clears it.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager

/** The app's notification channel. */
object NotificationChannels {
    const val CHANNEL_ID = "ixlator_notifications"

    private var channel: NotificationChannel? = null

    /** Drops the channel built before, so the next getChannel builds it with the current name. */
    fun prepare() {
        channel = null
    }

    /**
     * The name is used only when the channel is built; later calls return the cached channel
     * whatever name they pass.
     */
    fun getChannel(name: String): NotificationChannel =
        channel ?: NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT).also { channel = it }
}
