/*
 * Click handlers for the subscription page's buttons and links. Subscribe and reactivate fetch the
 * activity's SubscribeViewModel and send it the subscribe event. The login button opens the login
 * screen marked as part of the subscription flow. The four remaining links all open the same
 * app-store search page through one shared helper.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.ixlator.android.vizmangalib.activities.LoginActivity
import com.ixlator.android.vizmangalib.subscribe.viewmodel.SubscribeViewModel

/** The store's page of the app the subscription moved to. */
private const val SUBSCRIPTION_APP_URL = "https://play.google.com/store/search?q=Shonen%20Jump&c=apps"

private fun openSubscriptionApp(activity: Activity) {
    // ACTION_VIEW on a web address lets the system choose which app handles it.
    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(SUBSCRIPTION_APP_URL)))
}

/** Subscribe: the subscription page's view model runs the store's purchase flow. */
class SubscribeClickListener(private val context: Context, private val activity: ComponentActivity) : View.OnClickListener {

    /**
     * Uses the activity both as the context and as the view model's owner.
     */
    constructor(activity: ComponentActivity) : this(activity, activity)

    override fun onClick(view: View) {
        // ViewModelProvider with the activity as owner returns the view model already scoped to
        // that activity, creating one only when none exists, so the event reaches the page's own
        // instance.
        ViewModelProvider(activity)[SubscribeViewModel::class.java].onEvent(SubscribeClickedEvent)
    }
}

/** Reactivate a lapsed subscription: the same purchase flow as subscribing. */
class ReactivateClickListener(private val activity: ComponentActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Builds a fresh subscribe listener on each click, so reactivation sends the same
        // subscribe event.
        SubscribeClickListener(activity).onClick(view)
    }
}

/** "Log in to Subscribe": the login screen, in the subscription flow. */
class SubscribeLoginClickListener(private val context: Context, private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.startActivity(Intent(context, LoginActivity::class.java).putExtra("isSubscription", true))
    }
}

/** "Download App": the subscription now lives in another app; its store page opens. */
class DownloadClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        openSubscriptionApp(activity)
    }
}

/** The lapsed member's link: reactivation is in the other app, whose store page opens. */
class LapsedClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        openSubscriptionApp(activity)
    }
}

/** "Why use the app?" for someone who never subscribed: the other app's store page opens. */
class SubscribeButtonListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        openSubscriptionApp(activity)
    }
}

/** The moved member's link: the other app's store page opens. */
class WhyClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        openSubscriptionApp(activity)
    }
}
