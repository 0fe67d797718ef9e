/*
 * Shows a subscription screen with an ad carousel, a status label and button, and three WebViews
 * whose HTML is rebuilt from SubscribeViewModel's view state. onCreate sets up the carousel
 * observer, the WebView settings, the link routing for the details WebView and the text and link
 * colors, and only then registers the view-state observer, because the HTML templates read those
 * colors. Each emission that carries a subscription picks a page by status, then loads the status
 * page, the note and the details into their WebViews. While the activity is resumed, a local
 * "subscription_info_updated" broadcast sends RefreshSubscriptionEvent to SubscribeViewModel.
 */
package com.ixlator.android.vizmangalib.subscribe.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.activities.WebviewActivity
import com.ixlator.android.vizmangalib.carousel.viewmodel.AdCarouselViewModel
import com.ixlator.android.vizmangalib.subscribe.SubscriptionState
import com.ixlator.android.vizmangalib.subscribe.viewmodel.SubscribeViewModel
import unnamed.AnalyticsEvent
import unnamed.AndroidResources
import unnamed.BaseActivity
import unnamed.CarouselController
import unnamed.PrefUtils
import unnamed.ReactivateClickListener
import unnamed.RefreshSubscriptionEvent
import unnamed.SubscribeClickListener
import unnamed.SubscriptionPrefs
import unnamed.VmSubscriptionBinding
import javax.inject.Inject

/**
 * Activity that turns SubscriptionState values into button behavior and generated HTML pages, and
 * asks for a refresh whenever another component broadcasts that subscription info changed.
 */
class VMSubscriptionActivity : BaseActivity() {

  private lateinit var binding: VmSubscriptionBinding
  /**
   * onCreate reads this to work out the font color, so it must be injected before onCreate gets
   * that far.
   */
  @Inject
  lateinit var androidResources: AndroidResources
  private val subscribeViewModel: SubscribeViewModel by viewModels()
  private val adCarouselViewModel: AdCarouselViewModel by viewModels()
  /**
   * Null until onCreate builds it; the carousel observer uses a safe call on it.
   */
  private var carouselAdapter: CarouselController? = null
  /**
   * Both colors are set in onCreate before the view-state observer is registered, because every
   * HTML template interpolates them; reading either one earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var fontColor: String
  lateinit var linkColor: String

  /**
   * The same benefits list is placed in both the Never and the Lapsed pages, so editing it changes
   * both offers.
   */
  private val benefitsHtml: String =
    """<div style="margin:0 2em 0.5em -0.5em;">
  <ul class="check font-lg">
    <li>Over 10,000 chapters</li>
    <li>Legendary creators</li>
    <li>New series added regularly</li>
    <li>From romance to horror, there's something for every fan</li>
  </ul>
</div>"""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = VmSubscriptionBinding.inflate(layoutInflater)
    setContentView(binding.root)

    supportActionBar?.title = getString(R.string.settings_title_viz)

    // The controller is given null before any images exist; the observer below loads the real list
    // once the view model emits one.
    carouselAdapter = CarouselController(binding.carouselView, this).apply {
      load(null)
    }

    //AD Carousel
    adCarouselViewModel.handleEvent(AnalyticsEvent.ScreenViewEvent("offer_screen"))
    // An empty image list uses GONE rather than INVISIBLE, so the carousel takes no layout space
    // until images arrive.
    adCarouselViewModel.state.observe(this) { state ->
      if (state.images.isNotEmpty()) {
        binding.carouselView.visibility = View.VISIBLE
        carouselAdapter?.load(state.images)
      } else {
        binding.carouselView.visibility = View.GONE
      }
    }

    //Additional Details
    val settings = binding.root.findViewById<WebView>(R.id.subscriptionStatusMessage).settings
    // JavaScript and the minimum font size apply only to the status WebView; the note and details
    // WebViews keep their default settings, so the tap-highlight script in the details head runs
    // only if defaults allow it.
    settings.javaScriptEnabled = true
    val minimumWebSize = resources.getInteger(R.integer.webViewMinimumFontSize)
    settings.minimumFontSize = minimumWebSize

    // Only the details WebView gets this client, since its HTML holds the privacy, terms and store
    // links; links in the other two WebViews are not routed here.
    binding.root.findViewById<WebView>(R.id.subscriptionDetails).webViewClient =
      object : WebViewClient() {
        override fun shouldOverrideUrlLoading(v: WebView, url: String): Boolean {
          // These prefixes match the pseudo-URLs written into the details footer, so those links
          // open in-app pages instead of going to the network.
          if (url.startsWith("http://privacy_policy")) {
            WebviewActivity.Launcher.openPrivacyPolicy(v.context)
          } else if (url.startsWith("http://terms_of_use")) {
            WebviewActivity.Launcher.openTerms(v.context)
          } else {
            // Every other link, such as the Play subscriptions link or the account page, is handed
            // to whatever app handles ACTION_VIEW for that URI.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
          }
          // Returning true for every URL means the WebView never navigates by itself, whichever
          // branch ran.
          return true
        }
      }

    // The text color follows the dark-theme preference read at creation, so a theme change only
    // shows once the activity is recreated.
    fontColor = androidResources.textColor(PrefUtils.isDarkTheme(this))
    androidResources.update()
    linkColor = "#FF0000"

    // Each state emission rebuilds all three pages from scratch. When state.subscription is null nothing
    // is reloaded, so the WebViews keep whatever they last showed.
    subscribeViewModel.viewState.observe(this) { state ->
      val htmlHead = """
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
                  .font-xl { font-size:1.8em; }
                  .font-lgr { font-size:1.45em; }
                  .font-lg { font-size:1.3em; }
                  .font-sm { font-size:0.8em; }
                  .center-txt { text-align:center; }
                  ul li {
                    margin-bottom:0.5em;
                  }
                </style>
              </head>
              <body style="background-color:transparent;color:$fontColor;font-family:Helvetica,Arial,sans-serif;margin:0;padding:0;">
                <div style="margin:0 1em 0 1em;">
        """.trimIndent()

      // The head opens html, body and a margin div; the chosen status branch appends its page
      // after it.
      val content = StringBuffer(htmlHead)

      val subInfo = state.subscription
      if (subInfo != null) {
        // Any other status appends nothing, so the status WebView loads only the head and the
        // label and button keep whatever an earlier emission set.
        when (subInfo.status) {
          SubscriptionState.Never -> {
            binding.subStatus.text = "Never"
            binding.subButton.text = "Subscribe"
            // A new listener is set on every emission and replaces the previous one, so repeated
            // emissions do not stack handlers.
            binding.subButton.setOnClickListener(SubscribeClickListener(this))

            val currentPage = """
                    <div class="center-txt font-xl bold">Manga's Premier Library</div>
                    $benefitsHtml
                    <div class="center-txt font-lg bold">
                      7 days free, then ONLY ${subInfo.monthlyPrice}/mo*
                    </div>
                    <div class="font-sm center-txt" style="margin:1.5em 4em 0.8em 2em;">
                      By subscribing, you agree to the Panelhouse Comics Subscription Details below. 
                    </div>
                """.trimIndent()

            content.append(currentPage)
          }

          SubscriptionState.Lapsed -> {
            binding.subStatus.text = "Lapsed"
            binding.subButton.text = "Reactivate"
            binding.subButton.setOnClickListener(
              ReactivateClickListener(this)
            )

            content.append(
              """
                    <div class="center-txt font-xl bold">Renew Your Subscription!</div>
                    $benefitsHtml
                    <div class="center-txt font-lg bold"">
                      Only ${subInfo.monthlyPrice}/mo*
                    </div>
                    <div class="font-sm center-txt" style="margin:1.5em 4em 0.8em 2em;">
                      By subscribing, you agree to the Panelhouse Comics Subscription Details below. 
                    </div>
                    """.trimIndent()
            )
          }

          SubscriptionState.Active -> {
            binding.subStatus.text = "Active"
            // Both the button and its companion text view are hidden for active subscribers;
            // neither branch above sets them visible again.
            binding.subButton.isVisible = false
            binding.tvButtonSub.isVisible = false

            // The auto-renew type is compared ignoring case. Only "no" shows the end-date message, and
            // every other value shows the renewal message.
            val autoRenewType = SubscriptionPrefs.getAutoRenewType(this, "vm")
            val renewalMessage = if (autoRenewType.equals("google_play_wsj", true)) {
              getString(R.string.viz_subscriber_renew_message)
            }else {
              if (autoRenewType.equals("no", true)) {
                getString(R.string.viz_subscription_ends_on_prefix, subInfo.expirationDateText)
              }
              else {
                getString(R.string.viz_subscriber_renew_message)
              }
            }
            // The list opened here stays open so the optional limit items can be added, and it is
            // closed after them.
            val currentPage = """
                        <div class="center-txt font-lgr bold">
                          ${getString(R.string.viz_subscriber)}
                        </div>
                        <ul class="font-sm" style="margin:0.8em 0 1em -0.5em;">
                          <li>${renewalMessage}</li>
                    """.trimIndent()
            val activeAccount = StringBuffer(currentPage)

            // The two limit lines appear only when nextResetText is non-null. An archiveRemaining of
            // 0 shows the "maximum reached" text. Otherwise " more" is added only while
            // archiveRemaining < archiveLimit. For example, 3 remaining and a limit of 10 give "You
            // can access 3 more chapters in the current <period>."
            subInfo.nextResetText?.let {
              // The expression inside let is nextResetText. For example, "2 days" with a limit of
              // 10 gives "You've got about 2 days before the limit resets, and then you can access
              // 10 more." trimIndent then drops the blank first and last lines and removes the 24
              // spaces the two item lines share, so the first item keeps 4 extra spaces.
              val reset = (
                "\n                            <li>" +
                  (if (subInfo.archiveRemaining == 0) {
                    "Wow, you've unlocked the maximum allowed ${subInfo.archiveLimit} chapters in the last ${subInfo.resetPeriod}!"
                  } else {
                    "You can access ${subInfo.archiveRemaining}" +
                      (if (subInfo.archiveRemaining < subInfo.archiveLimit) " more" else "") +
                      " chapters in the current ${subInfo.resetPeriod}."
                  }) +
                  "</li>" +
                  "\n                        " +
                  "<li>You've got about " +
                  it + " before the limit resets, and then you can access " +
                  subInfo.archiveLimit + " more.</li>" +
                  "\n                        "
                ).trimIndent()
              activeAccount.append(reset)
            }
            activeAccount.append("</ul>")

            content.append(activeAccount)
          }

          else -> {}
        }

        // These values feed only the details page, which is built for every status, including
        // those that add nothing to the status page.
        val price = subInfo.monthlyPrice
        // The text is fixed, so it does not follow subInfo.downloadLimit, which is used separately
        // in the downloads item below.
        val downloadLimitString = "up to 100 chapters every day"
        val downloadLimit = subInfo.downloadLimit
        val removalDays = subInfo.downloadExpire

        val htmlSubscriptionDetailsHead = """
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
              <body style="background-color:transparent;color:$fontColor;font-family:Helvetica,Arial,sans-serif;margin:0;padding:0;">
                <div style="margin:1em 1em 0 1em;">
                  <span class="bold">Subscription Details</span>
                  <ul class="font-sm" style="margin-left:-0.5em;">
                    <li>For only <strong>$price/month</strong>, unlock $downloadLimitString from the Panelhouse Comics library of 10,000+ manga chapters!</li>
                    <li>Payment will be charged to your Google Play account at confirmation of purchase.</li>
                    <li>This subscription will automatically renew every month, subject to local restrictions, unless auto-renew is turned off prior to the end of the current period.</li>
        """.trimIndent()

        val expirationDetails = StringBuffer(htmlSubscriptionDetailsHead)
        // A download limit of zero or less leaves out the whole downloads item; for example, a
        // limit of 5 with removalDays "30 days" reads "up to 5 … removed after 30 days".
        if (downloadLimit > 0) {
          expirationDetails.append(
            """
                <li>
                  You can have up to $downloadLimit Panelhouse Comics chapters downloaded on your device at any one time.
                  Downloaded chapters are automatically removed after $removalDays.
                  To manually remove a chapter, simply tap the green ✓ check mark. Or
                  tap Account, then tap Manage Downloads to bulk delete.
                </li>
            """.trimIndent()
          )
        }

        expirationDetails.append(
          """        <li>To turn off auto-renewal, open the Google Play Store app, tap the profile icon at top right, tap Payments & Subscriptions, tap <a href="https://play.google.com/store/account/subscriptions">Subscriptions.</a>
          Or, if you subscribed using a different payment method, please visit your
          <a href="https://www.panelhouse.example/account/manage_membership">panelhouse.example account page</a>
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
</html>"""
        )

        // A transparent WebView background lets the body's transparent background show the
        // activity's own background behind the HTML.
        binding.root.findViewById<WebView>(R.id.subscriptionStatusMessage).setBackgroundColor(Color.TRANSPARENT)
        // With a null base URL the page has no origin for relative links; every link in the
        // generated HTML is absolute, so none needs one.
        binding.root.findViewById<WebView>(R.id.subscriptionStatusMessage).loadDataWithBaseURL(
          null,
          content.toString(),
          "text/html",
          "UTF-8",
          null
        )

        //additional note
        binding.root.findViewById<WebView>(R.id.noteDetails).setBackgroundColor(Color.TRANSPARENT)
        // The note depends only on fontColor, yet it is reloaded on every emission and only when a
        // subscription is present.
        val note = """
        <html>
              <head>
              </head>
              <body>
              <div style="margin:1em 0.8em 0 0.8em; font-size:0.8em;color:$fontColor" >
              <b>Note:</b> Many graphic novels available for sale in the Panelhouse Comics app are not included in your subscription.
               Also, the following series included in your Panelhouse Comics subscription are missing chapters 
               (we’re working to backfill these gaps): <i>Komi Can’t Communicate, Zom 100: Bucket List of the Dead, 
               Fly Me to the Moon, Call of the Night, Case Closed, Queen’s Quality, Sleepy Princess in the Demon Castle, 
               Mao, Yashahime: Princess Half-Demon, Insomniacs After School, Frieren: Beyond Journey’s End, Black Lagoon,
                How Do We Relationship?, The King’s Beast, Persona 5.</i>
              </div>  
              </body>
          </html>
    """.trimIndent()

        binding.root.findViewById<WebView>(R.id.noteDetails).loadDataWithBaseURL(
          null,
          note,
          "text/html",
          "UTF-8",
          null
        )

        binding.root.findViewById<WebView>(R.id.subscriptionDetails).setBackgroundColor(Color.TRANSPARENT)
        binding.root.findViewById<WebView>(R.id.subscriptionDetails).loadDataWithBaseURL(
          null,
          expirationDetails.toString(),
          "text/html",
          "UTF-8",
          null
        )
      }
    }
  }

  /**
   * The broadcast's contents are ignored; any matching intent only asks the view model to refresh.
   */
  private val receiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      subscribeViewModel.onEvent(RefreshSubscriptionEvent)
    }
  }

  /**
   * Unregistering here pairs with the registration in onResume, so broadcasts sent while the
   * activity is paused are not received.
   */
  override fun onPause() {
    super.onPause()

    LocalBroadcastManager.getInstance(this)
      .unregisterReceiver(receiver)
  }

  override fun onResume() {
    super.onResume()

    // The action string must match the one the sender broadcasts, or the refresh never fires.
    val filter = IntentFilter("subscription_info_updated")

    // A new registration on each resume balances the removal in onPause, so the receiver is
    // registered at most once at a time.
    LocalBroadcastManager.getInstance(this)
      .registerReceiver(receiver, filter)
  }
}
