package unnamed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.ixlator.android.vizmangalib.VizApp
import java.util.concurrent.Executors

/**
 * The app's activity base: injects the screen's fields from the app's container, builds its view
 * models through the container, and asks the backend for the app's status each time the screen
 * starts, which completes the app's start-up.
 */
open class BaseActivity : AppCompatActivity() {

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        ((application as VizApp).generatedComponent() as AppComponent).inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        val version = packageManager.getPackageInfo(packageName, 0).longVersionCode
        STATUS_REQUESTS.execute {
            val answer = try {
                ApiClient.request("GET", APP_STATUS_URL, listOf(NameValuePair("version", version.toString())), emptyMap())
            } catch (e: RuntimeException) {
                null
            }
            runOnUiThread {
                if (!isDestroyed) {
                    PrefUtils.startupState = 1
                    onAppStatusReceived(answer?.let { JsonUtils.getStringOrNull("status", it) },
                        answer?.let { JsonUtils.getStringOrNull("message", it) })
                }
            }
        }
    }

    /** Called on the UI thread with the backend's status of this app version ("ok", "deprecated"; null unknown). */
    open fun onAppStatusReceived(status: String?, message: String?) {
    }

    companion object {
        const val APP_STATUS_URL = "https://api.service.example/manga/app_status"
        private val STATUS_REQUESTS = Executors.newSingleThreadExecutor()
    }
}
