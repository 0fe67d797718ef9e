/*
 * Shows a subscription offer and status screen: an ad carousel fed by AdCarouselViewModel sits
 * above two WebViews whose HTML is built at runtime from SubscriptionConfig, PreferenceHelper and
 * string resources. onCreate inflates the layout, wires the carousel observer and configures both
 * WebViews. refreshUi rebuilds the status HTML, the action button and the membership details on
 * every onResume, and on every local "subscription_info_updated" broadcast that arrives while the
 * screen is resumed. The receiver is registered in onResume and unregistered in onPause, so
 * changes made while paused only appear after the next resume. refreshUi reads holder, so onCreate
 * must have set it first.
 */
package com.ixlator.android.vizmangalib.subscribe.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.button.MaterialButton
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.activities.WebviewActivity
import com.ixlator.android.vizmangalib.carousel.CarouselView
import com.ixlator.android.vizmangalib.carousel.viewmodel.AdCarouselViewModel
import unnamed.AnalyticsEvent
import unnamed.BaseActivity
import unnamed.CarouselController
import unnamed.DownloadClickListener
import unnamed.LogEntry
import unnamed.ErrorReporter
import unnamed.FeatureFlags
import unnamed.LapsedClickListener
import unnamed.PrefUtils
import unnamed.PreferenceHelper
import unnamed.SubscribeButtonListener
import unnamed.SubscribeClickListener
import unnamed.SubscribeLoginClickListener
import unnamed.SubscriptionConfig
import unnamed.WhyClickListener
import java.util.Date
import javax.inject.Inject

/**
 * Screen state is kept in plain fields that refreshUi overwrites on each call, so the page always
 * reflects the latest stored subscription data rather than anything carried over between
 * refreshes.
 */
class SubscribeActivity : BaseActivity() {
    companion object {
        const val initialIndex = 0
    }

    /**
     * Looks up the two WebViews, the button container and the subscribe button once from the
     * content root, so refreshUi can reach them without repeated lookups; every id must exist in
     * subscribe_view or construction fails.
     */
    private class SubscriptionViews(view: View) {
        val statusWebView: WebView = view.findViewById(R.id.subscriptionStatusMessage)
        val detailsWebView: WebView = view.findViewById(R.id.subscriptionDetails)
        val buttonContainer: View = view.findViewById(R.id.subscribeButtonContainer)
        val subscribeButton: MaterialButton = view.findViewById(R.id.subscribeButton)
    }

    /**
     * Starts as NONE and is replaced by SubscriptionConfig's value at the start of every refresh;
     * it selects both the status HTML branch and the button setup.
     */
    private var subscriptionStatus = SubscriptionConfig.SubscriptionStatus.SUBSCRIPTION_STATUS_NONE
    /**
     * Milliseconds since the epoch, produced by scaling the stored expiration value by 1000 so it
     * can be passed straight to Date.
     */
    private var subscriptionExpiryMillis: Long = 0
    /**
     * Set only when a user id exists; otherwise it keeps its previous value, which is null before
     * the first signed-in refresh. It is formatted into the lapsed and expiry messages.
     */
    private var expiryDateText: CharSequence? = null
    private var subscriptionProductId = ""
    /**
     * Read by getDetailsHtml through the field rather than a parameter, so refreshUi must assign
     * it before building the details page.
     */
    private var monthlyPrice: String? = null
    /**
     * True only when the "deactivate_sj_product" preference equals 1; it switches the ACTIVE
     * branch to the deactivated layout and suppresses the details page in the first package
     * branch.
     */
    private var subscriptionDeactivated = false

    /*
        *****************
        Carousel handling:
        *****************
    */
    // Get ViewModel:
    private val viewModel by viewModels<AdCarouselViewModel>()
    /**
     * Created in onCreate and used by the view model observer; it stays null until setContentView
     * has run.
     */
    private var carouselAdapter: CarouselController? = null

    /**
     * Compared case-insensitively in refreshUi: "google_play_wsj" selects the Play renewal text,
     * any value other than "no" selects generic auto-renew text, and "no" shows the end date.
     */
    private var renewalType: String = "no"

    @Inject
    lateinit var errorReporter: ErrorReporter

    /**
     * Assigned in onCreate; refreshUi reads it, so refreshUi must not run before onCreate
     * finishes.
     */
    private lateinit var holder: SubscriptionViews

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.subscribe_view)
        // The !! throws if the theme provides no support action bar.
        supportActionBar!!.title = getString(R.string.settings_title_viz)

        val carousel = findViewById<CarouselView>(R.id.carouselView)
        carouselAdapter = CarouselController(carousel, this)
        // The carousel is loaded with null first, so it is initialised before the view model
        // delivers any images.
        carouselAdapter!!.load(null)
        viewModel.handleEvent(AnalyticsEvent.ScreenViewEvent("offer_screen"))

        // Each emitted state toggles the carousel: visible and reloaded when there are images,
        // gone when the list is empty.
        viewModel.state.observe(this) { state ->
            if (state.images.isNotEmpty()) {
                carousel.visibility = View.VISIBLE
                carouselAdapter?.load(state.images)
            } else {
                carousel.visibility = View.GONE
            }
        }

        // android.R.id.content is the root that setContentView filled, so SubscriptionViews
        // resolves the views from subscribe_view.
        holder = SubscriptionViews(findViewById<View>(android.R.id.content))
        val statusSettings = holder.statusWebView.settings
        // The status page runs a small script that turns off the tap highlight and the long-press
        // callout, which is why JavaScript is enabled; font sizes are floored by a resource value.
        statusSettings.javaScriptEnabled = true
        statusSettings.minimumFontSize = resources.getInteger(R.integer.webViewMinimumFontSize)
        holder.detailsWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("http://privacy_policy")) {
                    WebviewActivity.openPrivacyPolicy(view.context)
                } else if (url.startsWith("http://terms_of_use")) {
                    WebviewActivity.openTerms(view.context)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                }
                // Returning true for every URL means the details WebView never navigates away from
                // its generated page.
                return true
            }
        }
        val detailsSettings = holder.detailsWebView.settings
        detailsSettings.javaScriptEnabled = true
        detailsSettings.minimumFontSize = resources.getInteger(R.integer.webViewMinimumFontSize)
    }

    /**
     * Unregistering here pairs with the registration in onResume, so refreshUi is never called by
     * the broadcast while the screen is paused.
     */
    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
    }

    override fun onResume() {
        super.onResume()
        val filter = IntentFilter("subscription_info_updated")
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter)
        // Refreshing on every resume picks up changes that arrived while the receiver was
        // unregistered.
        refreshUi()
    }

    /**
     * Ignores the intent contents and rebuilds the whole screen from stored values.
     */
    private val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshUi()
        }
    }

    // Builds the "Membership Details" page shown below the status message.
    fun getDetailsHtml(
        downloadLimit: Int,
        removalPeriod: String?,
        linkColor: String?,
        textColor: String?,
        unlockText: String?
    ): String {
        // The page opens with the price item, which uses the monthlyPrice field, and the unlock
        // phrase; for example, unlockText " up to 10 chapters every month" reads "unlock up to 10
        // chapters every month".
        val detailsHTML = StringBuffer(
            """
            <html>
              <head>
                <meta http-equiv="content-type" content="text/html; charset=utf-8" />
                <script type="text/javascript">
                  document.documentElement.style.webkitTapHighlightColor = "rgba(0,0,0,0)";
                  document.documentElement.style.webkitTouchCallout = "none";
                </script>
                <style type="text/css">
                  a { color:$linkColor; }
                  .bold { font-weight:bold; }
                  .font-sm { font-size:0.8em; }
                </style>
              </head>
              <body style="background-color:transparent;color:$textColor;font-family:Helvetica,Arial,sans-serif;margin:0;padding:0;">
                <div style="margin:1em 1em 0 1em;">
                  <span class="bold">Membership Details</span>
                  <ul class="font-sm" style="margin-left:-0.5em;">
                    <li>For only <strong>$monthlyPrice/month</strong>, unlock $unlockText  from the Shonen Jump digital vault of 15,000+ manga chapters!</li>
                    <li>Payment will be charged to your Google Play account at confirmation of purchase.</li>
                    <li>This membership will automatically renew every month, subject to local restrictions, unless auto-renew is turned off prior to the end of the current period.</li>
        """.trimIndent()
        )
        // The download item is added only for a positive limit, so a limit of zero or below leaves
        // it out.
        if (downloadLimit > 0) {
            detailsHTML.append(
                """
                <li>
                  You can have up to $downloadLimit Shonen Jump chapters downloaded on your device at any one time.
                  "Downloaded chapters are automatically removed after $removalPeriod.
                  To manually remove a chapter, simply tap the green ✓ check mark.
                </li>
            """.trimIndent()
            )
        }
        // The privacy and terms anchors use the pseudo-URLs that the WebViewClient from onCreate
        // intercepts; the Play detail link inserts this app's packageName.
        detailsHTML.append(
            """
                    <li>To turn off auto-renewal, go to the Google Play Store app, tap Menu &gt; My Apps, and manage your Shonen Jump subscription under
                      <a href="https://play.google.com/store/account/subscriptions"><strong>Subscriptions</strong></a>
                      or directly from the app's
                      <a href="https://play.google.com/store/apps/details?id=$packageName"><strong>detail page</strong></a>.
                      Or, if you subscribed using a different payment method, please visit your
                      <a href="https://www.publisher.example/account/manage_membership">publisher.example account page</a>
                      for additional cancellation information.
                    </li>
                    <li>
                      <i>Limited to 1 trial per user. Free trial may not be available in all territories, subject to local restrictions.</i>
                    </li>
                  </ul>
                </div>
                <div style="margin:0 1em;">
                  View our <a href="http://privacy_policy"><strong>Privacy Policy</strong></a>
                  and <a href="http://terms_of_use"><strong>Terms of Use</strong></a> pages
                  by clicking the respective links.<br><br>
                </div>
              </body>
            </html>
        """.trimIndent()
        )
        // The returned string is a complete HTML document, ready for loadDataWithBaseURL.
        return detailsHTML.toString()
    }

    /**
     * Reloads subscription status, price, expiry, renewal type and archive counters, builds the
     * status HTML for the current status, then sets up the button and details page according to
     * the package name and sign-in state.
     */
    private fun refreshUi() {
        val versionCode = "3"
        subscriptionStatus = SubscriptionConfig.getSubscriptionStatus(this)
        subscriptionProductId = ""
        // The "vm" key selects which product's stored values are read here and in the expiry and
        // renewal lookups below.
        monthlyPrice = SubscriptionConfig.getMonthlyPrice(this, "vm")

        // Both a real null and the literal text "null" count as missing. The refresh still goes
        // on, and the price is then interpolated into the details page as it stands.
        if (monthlyPrice == null || monthlyPrice.equals("null", false)) {
            // The Play services version is included in the report; when that package is absent, a
            // fixed text is reported instead.
            val versionName = try {
                packageManager.getPackageInfo("com.google.android.gms", 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                "not installed on device"
            }
            errorReporter.report(LogEntry("User received a null subscription monthly price, play services version is: $versionName"))
        }

        // Scaling by 1000 turns the stored expiration value into the milliseconds that Date
        // expects.
        subscriptionExpiryMillis = 1000 *
                SubscriptionConfig.getExpirationTime(this, "vm")
        renewalType = SubscriptionConfig.getAutoRenewType(this, "vm")

        // With no preferences object or no stored key, the value falls back to 0, which means not
        // deactivated.
        val intStatus = PreferenceHelper.getPreferences(this)?.getInt("deactivate_sj_product", 0) ?: 0
        subscriptionDeactivated = intStatus == 1

        // Only the night bits of uiMode are kept, so the comparisons below test dark mode alone.
        val darkMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val mw_link_color =
            if (versionCode == "1") if (darkMode == Configuration.UI_MODE_NIGHT_YES) "#FFF000" else "#FF6633" else "#FF0000"
        // In dark mode the body text is white ("#FFF"); otherwise it is black.
        val header_text_color = if (darkMode == Configuration.UI_MODE_NIGHT_YES) "#FFF" else "#000"
        // Visibility is reset on every refresh, with the status shown and the buttons hidden, so a
        // later branch only reveals the container when its case needs it.
        holder.statusWebView.visibility = View.VISIBLE
        holder.buttonContainer.visibility = View.GONE
        // -1 means no limit is stored; it decides between the limited and the plain unlock wording
        // below.
        val archiveLimit = PreferenceHelper.getPreferences(this)?.getInt("chapter_archive_limit_vm", -1) ?: -1
        val archivePeriod = SubscriptionConfig.getArchivePeriod(this)
        val downloadLimit = SubscriptionConfig.getDownloadLimit(this)
        val removalPeriod = SubscriptionConfig.getRemovalPeriod(this)
        // For example, limit 10 and period "month" give " up to 10 chapters every month"; a limit
        // of 0 or -1 gives " chapters".
        val unlimitedText = if (archiveLimit > 0) (" up to " + archiveLimit + " chapters every " + archivePeriod) else " chapters"
        // The expiry text is built only for a signed-in user.
        val uid = PreferenceHelper.getUserId(this)
        if (uid != null) {
            val expiryDate = Date(subscriptionExpiryMillis)
            val nowDate = Date()
            // The full pattern is replaced by month and day alone when the expiry year equals the
            // current year, so the year is shown only for a different year.
            expiryDateText = DateFormat.format("MMMM d, yyyy", expiryDate)
            if (DateFormat.format("yyyy", nowDate).toString() ==
                DateFormat.format("yyyy", expiryDate).toString()) {
                expiryDateText = DateFormat.format("MMMM d", expiryDate)
            }
        }
        // A non-null reset time adds the remaining-chapters and reset items to the ACTIVE page.
        val resetDateText = SubscriptionConfig.getArchiveResetTime(this)
        // -1 is the fallback when nothing is stored; 0 triggers the limit-reached message in the
        // ACTIVE branch.
        val remainingChapters = PreferenceHelper.getPreferences(this)?.getInt(
            "chapter_archive_remaining_vm",
            -1
        ) ?: -1
        // The opening markup and styles are shared by every status branch; each branch appends its
        // own body content, and the closing tags are added after the when.
        val html = StringBuffer(
            """
            <html>
              <head>
                <meta http-equiv="content-type" content="text/html; charset=utf-8" />
                <script type="text/javascript">
                  document.documentElement.style.webkitTapHighlightColor = "rgba(0,0,0,0)";
                  document.documentElement.style.webkitTouchCallout = "none";
                </script>
                <style type="text/css">
                  a { color:$mw_link_color; }
                  .bold { font-weight:bold; }
                  .font-xl { font-size:1.8em; }
                  .font-lgr { font-size:1.45em; }
                  .font-lg { font-size:1.3em; }
                  .font-sm { font-size:0.8em; }
                  .center-txt { text-align:center; }
                  ul.check { list-style:none;margin-left:0; }
                  ul.check li {
                    margin-bottom:1em;
                    padding-left: 1.6em;
                    background-image: url(file:///android_asset/bullet_check-v1.png);
                    background-repeat: no-repeat;
                    background-position: left center;
                    background-size: 1.25em;
                  }
                </style>
              </head>
              <body style="background-color:transparent;color:$header_text_color;font-family:Helvetica,Arial,sans-serif;margin:0;padding:0;">
                <div style="margin:1.3em 1em 0 1em;">
        """.trimIndent()
        )
        // Only LAPSED, NONE and ACTIVE append content; any other status leaves the status page
        // with only its shared header and footer.
        when (subscriptionStatus) {
            // A lapsed user gets an underlined red "why" link with LapsedClickListener and a
            // message built around expiryDateText.
            SubscriptionConfig.SubscriptionStatus.SUBSCRIPTION_STATUS_LAPSED -> {
                findViewById<TextView>(R.id.tv_button_sub).text =
                    resources.getText(R.string.subscribe_moved)
                findViewById<TextView>(R.id.tv_why).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_why).paintFlags =
                    findViewById<TextView>(R.id.tv_why).paintFlags or Paint.UNDERLINE_TEXT_FLAG
                findViewById<TextView>(R.id.tv_why).setTextColor(ContextCompat.getColor(this, R.color.viz_red))

                // Each refresh attaches a new listener, replacing the one from the previous
                // refresh.
                findViewById<TextView>(R.id.tv_why).setOnClickListener(
                    LapsedClickListener(
                        this

                    )
                )
                html.append(
                    """
                    <div class="center-txt" style="padding-bottom:0.8em;">
                      ${getString(R.string.lapsed_subscription_message, expiryDateText)}
                    </div>
                    <div class="center-txt font-xl bold">Download Shonen Jump!</div>
                    <div style="margin:0 2em 0.5em -0.5em;">
  <ul class="check font-lg">
    <li>Unlock 15,000+ chapters in the Shonen Jump vault!</li>
    <li>Access every chapter of your favorite series and more!</li>
    <li>Same incredible reading experience!</li>
  </ul>
</div>
                    <div class="center-txt font-lg bold"">
                      Reactivate in the Shonen Jump app!
                    </div>
                """.trimIndent()
                )
            }

            // A user with no subscription sees the membership pitch, and the button text view
            // opens SubscribeButtonListener.
            SubscriptionConfig.SubscriptionStatus.SUBSCRIPTION_STATUS_NONE -> {
                findViewById<TextView>(R.id.tv_button_sub).text =
                    resources.getText(R.string.subscribe_why_use_sj)
                findViewById<TextView>(R.id.tv_button_sub).paintFlags =
                    findViewById<TextView>(R.id.tv_why).paintFlags or Paint.UNDERLINE_TEXT_FLAG
                findViewById<TextView>(R.id.tv_why).setTextColor(ContextCompat.getColor(this, R.color.viz_red))

                findViewById<TextView>(R.id.tv_button_sub).setOnClickListener(
                    SubscribeButtonListener(
                        this

                    )
                )

                html.append(
                    """
                    <div class="center-txt font-xl bold">Become a Member!</div>
                    <div style="margin:0 2em 0.5em -0.5em;">
  <ul class="check font-lg">
    <li>Unlock 15,000+ chapters in the Shonen Jump vault!</li>
    <li>Access every chapter of your favorite series and more!</li>
    <li>Same incredible reading experience!</li>
  </ul>
</div>
                    <div class="center-txt font-lg bold">
                      Just one more step!
                    </div>
                    <div class="font-sm center-txt" style="margin:1.5em 4em 0.8em 2em;">
                      The Shonen Jump subscription lives on in the Shonen Jump app.
                    </div>
                """.trimIndent()
                )
            }

            // An active subscription has two layouts, chosen by subscriptionDeactivated; both open
            // a list that the archive items can extend and that is closed with "</ul>" further
            // down.
            SubscriptionConfig.SubscriptionStatus.SUBSCRIPTION_STATUS_ACTIVE -> {
                // In the deactivated layout the container is shown, but only the enlarged
                // underlined "why" link stays visible, because the button text and the subscribe
                // button are hidden.
                if (subscriptionDeactivated) {
                    val statusMessage =
                        getString(R.string.subscribe_stage_2_active_message, expiryDateText)
                    html.append(
                        """
                    <div class="center-txt font-lgr bold">
                      ${getString(R.string.subscriber_message)}
                    </div>
                    <ul class="font-med" style="margin:1.5em 2em 0.8em 1em;">
                      <li>$statusMessage</li>
                """.trimIndent()
                    )
                    holder.buttonContainer.findViewById<TextView>(R.id.tv_button_sub).visibility = View.GONE

                    findViewById<TextView>(R.id.tv_why).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_why).paintFlags =
                        Paint.UNDERLINE_TEXT_FLAG or findViewById<TextView>(R.id.tv_why).paintFlags
                    findViewById<TextView>(R.id.tv_why).textSize = 20F
                    findViewById<TextView>(R.id.tv_why).setTextColor(ContextCompat.getColor(this, R.color.viz_red))

                    findViewById<TextView>(R.id.tv_why).setOnClickListener(
                        WhyClickListener(
                            this

                        )
                    )

                    holder.buttonContainer.findViewById<MaterialButton>(R.id.subscribeButton).visibility = View.GONE
                    // The container must be visible for the "why" link inside it to show, which
                    // overrides the reset made at the start of the refresh.
                    holder.buttonContainer.visibility = View.VISIBLE
                } else {
                    // For example, renewalType "GOOGLE_PLAY_WSJ" matches the first case, ignoring
                    // case, and appends a Play Store link; "monthly" gives generic auto-renew
                    // text; "no" gives the end-date text with expiryDateText.
                    val statusMessage =
                        if (renewalType.equals("google_play_wsj", true)) getString(R.string.subscription_renews_auto_google_play) + " Manage renewal options in the <a href=\"https://play.google.com/store/account/subscriptions\">Google Play Store</a>." else if (!renewalType.equals(
                                "no",
                                true
                            )
                        ) getString(R.string.subscription_renews_auto) else getString(
                            R.string.subscription_ends_on_prefix,
                            expiryDateText
                        )
                    html.append(
                        """
                    <div class="center-txt font-lgr bold">
                      ${getString(R.string.subscriber_message)}
                    </div>
                    <ul class="font-sm" style="margin:0.8em 0 1em -0.5em;">
                      <li>$statusMessage</li>
                """.trimIndent()
                    )
                }
                // These items are added inside the list opened by either ACTIVE layout, so they
                // appear only for active users.
                if (resetDateText != null) {
                    // With remaining 3 and limit 10 over "week", this reads "You can unlock 3 more
                    // chapters in the current week."; when remaining equals the limit, "more" is
                    // dropped; 0 gives the limit-reached message.
                    val unreadMessage =
                        if (remainingChapters == 0) "Wow, you've unlocked the maximum allowed $archiveLimit chapters in the last $archivePeriod!" else "You can unlock " + remainingChapters + (if (remainingChapters < archiveLimit) " more" else "") + " chapters in the current " + archivePeriod + "."
                    html.append(
                        """
                        <li>$unreadMessage</li>
                        <li>You've got about $resetDateText before the limit resets, and then you can unlock $archiveLimit more.</li>
                    """.trimIndent()
                    )
                }

                // Closes the list that either ACTIVE layout opened.
                html.append("</ul>")
            }
        }
        html.append("</div></body></html>")
        // A transparent background lets the activity background show through the transparent HTML
        // body.
        holder.statusWebView.setBackgroundColor(Color.TRANSPARENT)
        holder.statusWebView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null)
        // The first branch runs when this app's package name equals "com.ixlator.android"; every
        // other package name uses the login and subscribe button flow in the else branch.
        if (packageName == "com.ixlator.android") {
            // Any non-active status gets a "Download App" button with DownloadClickListener.
            if (subscriptionStatus !== SubscriptionConfig.SubscriptionStatus.SUBSCRIPTION_STATUS_ACTIVE) {
                val sideMarginButton = PrefUtils.dpToPx(this, 18)
                val topMarginButton = PrefUtils.dpToPx(this, 18)
                val bottomMarginButton = PrefUtils.dpToPx(this, 5)
                val subscribeParams =
                    holder.subscribeButton.layoutParams as ViewGroup.MarginLayoutParams
                subscribeParams.setMargins(0, bottomMarginButton, 0, bottomMarginButton)
                holder.subscribeButton.layoutParams = subscribeParams
                holder.subscribeButton.text = "Download App"
                holder.subscribeButton.setPadding(
                    sideMarginButton,
                    topMarginButton,
                    sideMarginButton,
                    topMarginButton
                )
                holder.subscribeButton.setOnClickListener(DownloadClickListener(this))
                holder.buttonContainer.visibility = View.VISIBLE
            }
            // Here the details page is loaded only for an active subscription that is not
            // deactivated; in the other cases the details WebView keeps whatever it showed before.
            when (subscriptionStatus) {
                SubscriptionConfig.SubscriptionStatus.SUBSCRIPTION_STATUS_ACTIVE -> if (!subscriptionDeactivated) {
                    val details = getDetailsHtml(
                        downloadLimit,
                        removalPeriod,
                        mw_link_color,
                        header_text_color,
                        unlimitedText
                    )
                    holder.detailsWebView.setBackgroundColor(Color.TRANSPARENT)
                    holder.detailsWebView.loadDataWithBaseURL(null, details, "text/html", "UTF-8", null)
                }

                else -> {}
            }
        } else {
            val uid = PreferenceHelper.getUserId(this)
            val isSignedIn = uid != null
            // For a non-active status, a signed-out user is offered login, and a signed-in user
            // gets SUBSCRIBE or REACTIVATE only while FeatureFlags.subscriptionsEnabled is set;
            // otherwise the container stays hidden.
            if (subscriptionStatus !== SubscriptionConfig.SubscriptionStatus.SUBSCRIPTION_STATUS_ACTIVE) {
                val topMarginButton = PrefUtils.dpToPx(this, 15)
                if (!isSignedIn) {
                    holder.subscribeButton.text = "Log in to Subscribe"
                    holder.subscribeButton.setPadding(topMarginButton, 0, topMarginButton, 0)
                    holder.subscribeButton.setOnClickListener(SubscribeLoginClickListener(this, this))
                    holder.buttonContainer.visibility = View.VISIBLE
                } else if (FeatureFlags.subscriptionsEnabled) {
                    // Lapsed users see "REACTIVATE"; every other non-active status sees
                    // "SUBSCRIBE".
                    holder.subscribeButton.text =
                        if (subscriptionStatus === SubscriptionConfig.SubscriptionStatus.SUBSCRIPTION_STATUS_LAPSED) "REACTIVATE" else "SUBSCRIBE"
                    holder.subscribeButton.setPadding(topMarginButton, 0, topMarginButton, 0)
                    holder.subscribeButton.setOnClickListener(
                        SubscribeClickListener(
                            this,

                            this
                        )
                    )
                    holder.buttonContainer.visibility = View.VISIBLE
                }
            }
            // Outside the first package branch the details page is rebuilt and loaded on every
            // refresh, whatever the status.
            val details = getDetailsHtml(
                downloadLimit,
                removalPeriod,
                mw_link_color,
                header_text_color,
                unlimitedText
            )
            holder.detailsWebView.setBackgroundColor(Color.TRANSPARENT)
            holder.detailsWebView.loadDataWithBaseURL(null, details, "text/html", "UTF-8", null)
        }
    }
}
