/*
 * Renders the subscription offer page into three web views and passes checkout requests on; each
 * instance watches one LiveData and acts by its kind. Kind 2 fills the terms view with the offer
 * for a page state. Kind 1 fills the privacy view with the action link, the details list and the
 * legal links, and fills the cancel view with the store note and the rendered remote note. Every
 * page is the shared head() plus a body given to load(), which closes the div, body and html that
 * head() opens. The links written here are caught by SubscriptionWebClient instead of being
 * loaded.
 */
package unnamed

import androidx.lifecycle.Observer
import com.ixlator.android.vizmangalib.subscribe.view.fragment.VMSubscriptionFragment

/**
 * The offer page's observers: kind 0 passes the page's checkout requests to its view model; kind 2
 * shows the offer (terms web view) and kind 1 the action, the details and how to cancel (privacy
 * and cancel web views) for each new page state.
 */
class SubscriptionObserver(private val fragment: VMSubscriptionFragment, private val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> if (value is VmEvent) {
                // The event is cleared before it is handled, so a LiveData that replays its latest
                // value to a new or restarted observer does not run the same request twice. The
                // null this sets comes back through onChanged and is skipped by the is-check.
                fragment.checkoutViewModel.events.value = null
                fragment.pricingViewModel.handleEvent(value)
            }
            // Kinds 1 and 2 need a non-null VmUiState, because the cast throws on anything else. A
            // state without details draws nothing and leaves the views as they were.
            1 -> (value as VmUiState).details?.let { showDetails(value, it) }
            2 -> (value as VmUiState).details?.let { showOffer(it) }
        }
    }

    /**
     * The colours are read from the fragment on each call, so every load uses the fragment's
     * current values.
     */
    private fun head(): String = """<html><head><meta http-equiv="content-type" content="text/html; charset=utf-8" />
        <style type="text/css">a { color:${fragment.linkColor}; } .bold { font-weight:bold; } .font-xl { font-size:1.8em; }
        .font-lg { font-size:1.3em; } .font-sm { font-size:0.8em; } .center-txt { text-align:center; }</style></head>
        <body style="background-color:transparent;color:${fragment.textColor};font-family:Helvetica,Arial,sans-serif;margin:0;padding:0;">
        <div style="margin:0 1em 0 1em;">"""

    private fun load(view: android.webkit.WebView, body: String) {
        // The view is made transparent to match the body's transparent background, so the page
        // sits on the screen behind it.
        view.setBackgroundColor(0x00000000)
        view.loadDataWithBaseURL(null, head() + body + "</div></body></html>", "text/html", "UTF-8", null)
    }

    private fun showOffer(details: VmDetails) {
        val page = when (details.financialState) {
            FinancialState.NEED_PAYMENT -> """<div class="center-txt font-xl bold">Manga's Premier Library</div>
                ${fragment.featuresHtml}<div class="center-txt font-lg bold">7 days free, then ONLY ${details.price}/mo*</div>"""
            FinancialState.NEED_COUPON -> """<div class="center-txt font-xl bold">Renew Your Subscription!</div>
                ${fragment.featuresHtml}<div class="center-txt font-lg bold">Only ${details.price}/mo*</div>"""
            // The ACTIVE page shows the subscriber title and the expiry date in place of a price.
            FinancialState.ACTIVE -> """<div class="center-txt font-xl bold">${fragment.getString(com.ixlator.android.R.string.viz_subscriber)}</div>
                <div class="center-txt">${fragment.getString(com.ixlator.android.R.string.viz_subscription_ends_on_prefix, details.subscriptionExpireDate)}</div>"""
        }
        load(fragment.binding.termsWebview, page)
    }

    private fun showDetails(state: VmUiState, details: VmDetails) {
        val action = if (state.gapNote.isEmpty()) "" else
            """<div class="center-txt font-lg bold" style="margin:1em;"><a href="http://subscribe">${state.gapNote}</a></div>"""
        // With downloadLimit 20 and downloadExpireDays "30 days", the item reads "up to 20
        // chapters ... removed after 30 days". A limit of 0 or less drops the item.
        val downloads = if (details.downloadLimit > 0)
            "<li>You can have up to ${details.downloadLimit} chapters downloaded on your device at any one time. " +
                "Downloaded chapters are automatically removed after ${details.downloadExpireDays}.</li>" else ""
        load(fragment.binding.privacyWebview, """$action<span class="bold">Subscription Details</span>
            <ul class="font-sm" style="margin-left:-0.5em;">
            <li>For only <strong>${details.price}/month</strong>, read from the library of 10,000+ manga chapters!</li>
            <li>Payment will be charged to your Google Play account at confirmation of purchase.</li>
            <li>This subscription will automatically renew every month, unless auto-renew is turned off prior to the end of the current period.</li>
            $downloads</ul>
            View our <a href="http://privacy_policy"><strong>Privacy Policy</strong></a>
            and <a href="http://terms_of_use"><strong>Terms of Use</strong></a> pages by clicking the respective links.""")
        // With no subNote, the cancel view holds only the store note.
        val note = state.subNote?.let { fragment.renderer.render(it) } ?: ""
        load(fragment.binding.cancelWebview, """<div class="font-sm">To turn off auto-renewal, open the Google Play Store app and manage your
            <a href="https://play.google.com/store/account/subscriptions">Subscriptions</a>.</div>$note""")
    }
}
