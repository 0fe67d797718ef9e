/*
 * Builds Handlers whose messages are posted asynchronously where the platform allows, and keeps
 * one dispatcher on the main looper that is created when the class loads. createHandler picks its
 * path by API level and uses reflection in both branches. It falls back to a plain Handler only
 * when the older hidden constructor is missing.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

abstract class MainThreadHandler {
    companion object {
        /**
         * runCatching turns any failure while building the main-thread dispatcher into null, so
         * class initialization itself does not throw.
         */
        private val mainDispatcher: MainThreadDispatcher? = runCatching {
            MainThreadDispatcher(createHandler(Looper.getMainLooper()), false)
        }.getOrNull()

        @Volatile
        private var choreographer: Choreographer? = null

        @JvmStatic
        @SuppressLint("SoonBlockedPrivateApi", "DEPRECATION")
        fun createHandler(looper: Looper): Handler {
            return if (Build.VERSION.SDK_INT >= 28) {
                // API 28+: asynchronous handler through Handler.createAsync.
                Handler::class.java
                    .getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            } else {
                // Only NoSuchMethodException is caught here, so other reflection failures
                // propagate to the caller.
                try {
                    // Older versions: hidden Handler(looper, callback = null, async = true) constructor.
                    Handler::class.java
                        .getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            Boolean::class.javaPrimitiveType,
                        )
                        .newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    // Constructor not available: fall back to a plain handler.
                    Handler(looper)
                }
            }
        }
    }
}
