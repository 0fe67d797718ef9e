package unnamed

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixlator.android.vizmangalib.activities.WebviewActivity
import com.ixlator.android.vizmangalib.subscribe.view.fragment.VMSubscriptionFragment

/**
 * Links in the offer page's web views: in the details view (kind 0) the action link asks for the
 * checkout, and the privacy and terms links open the app's pages; any other link (and every link of
 * the cancel view, kind 1) opens outside the app. The web views never navigate themselves.
 */
class SubscriptionWebClient(private val fragment: VMSubscriptionFragment, private val kind: Int) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        when {
            kind == 0 && url.startsWith("http://subscribe") -> fragment.checkoutViewModel.events.value = RefreshEvent
            kind == 0 && url.startsWith("http://privacy_policy") -> WebviewActivity.openPrivacyPolicy(view.context)
            kind == 0 && url.startsWith("http://terms_of_use") -> WebviewActivity.openTermsOfUse(view.context)
            else -> fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        return true
    }
}
