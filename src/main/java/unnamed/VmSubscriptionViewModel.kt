/*
 * Holds the state of the subscription settings screen: which page is shown, and a VmUiState built
 * from stored subscription and preference values. init seeds uiState with an optional
 * remote-config note, then refreshState reads expiry, price, plan, and archive and download limits
 * into VmDetails. handleEvent switches between the SUB and ACCOUNT pages and launches a purchase
 * action on refresh. The awaitingAccount flag links a visit to the account page with a later
 * sign-in, so that a user who needs payment or a coupon gets a refresh afterwards.
 */
package unnamed

import android.content.pm.PackageManager
import android.text.format.DateFormat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixlator.android.vizmangalib.subscribe.viewmodel.SubscribeNavState
import kotlinx.coroutines.launch
import java.util.Date
import kotlin.math.roundToInt
import unnamed.LogEntry as LogEvent

class VmSubscriptionViewModel(
  val subscription: SubscriptionRepository,
  val auth: AuthManager,
  authWrapper: AuthWrapper,
  remoteConfig: RemoteConfigManager,
) : SettingsViewModel<VmUiState, VmEvent>() {
  private val mutableState = MutableLiveData(SubscriptionState(SubscriptionPage.SUB))
  val state = mutableState

  /** What the host tells the user outside the page: a purchase that did not go through. */
  val navState = MutableLiveData<SubscribeNavState>()

  // Set while the account page is shown, so that a sign-in can trigger a refresh
  private var awaitingAccount = false

  init {
    val defaultState = VmUiState()
    val gapMessage = remoteConfig.getString("VMGapChapterMessage")
    // A blank note, whether empty or whitespace, falls back to the default state. refreshState
    // copies subNote forward, so this note survives every refresh.
    uiState.value = if (!gapMessage.isBlank())
      VmUiState(subNote = gapMessage)
    else
      defaultState
    // Must come after uiState is set, because refreshState reads uiState.value with !!.
    refreshState()
  }

  override fun handleEvent(event: VmEvent) {
    when (event) {
      is UserLoadedEvent -> {
        // A blank user id counts as signed out: the page stays as it is and the pending flag is
        // dropped.
        if (!auth.user.id.isBlank()) {
          mutableState.value = SubscriptionState(SubscriptionPage.SUB)
          if (awaitingAccount) {
            val financialState = uiState.value!!.financialState
            // Reads the financial state from the previous refresh, before refreshState below
            // recomputes it.
            if (financialState == FinancialState.NEED_PAYMENT || financialState == FinancialState.NEED_COUPON) handleEvent(RefreshEvent)
            awaitingAccount = false
          }
        } else {
          awaitingAccount = false
        }
        refreshState()
      }
      is AccountRequestEvent -> {
        mutableState.value = SubscriptionState(SubscriptionPage.ACCOUNT)
        awaitingAccount = true
      }
      is RefreshEvent -> {
        // The purchase action runs in viewModelScope, so it is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
          SubscriptionPurchaseAction(this@VmSubscriptionViewModel)()
        }
      }
    }
  }

  private fun refreshState() {
    val details = subscription.run {
      val expirationSeconds = getExpiryTime(context, "vm")
      // The expiry is stored in seconds, so it is scaled to milliseconds for Date; for example,
      // 1,700,000,000 becomes 1,700,000,000,000.
      val expirationDate = Date(expirationSeconds * 1000)
      val today = Date()
      // The year is dropped from the display only when the expiry falls in the current calendar
      // year.
      val format = if (DateFormat.format("yyyy", today).toString() == DateFormat.format("yyyy", expirationDate).toString())
        "MMMM d"
      else
        "MMMM d, yyyy"
      val expirationString = DateFormat.format(format, expirationDate).toString()

      var price = billing.monthly.price

      // The price falls back from billing to a cached preference. The literal string "null" is
      // also treated as missing and is reported along with the Play services version, but price
      // can still end up null.
      if (price == null) {
        price = PrefUtils.getString(context, "monthly_price_vm", null)
        if (price == null || price == "null") {
          val version = try {
            resources.context.packageManager.getPackageInfo("com.google.android.gms", 0).versionName
              ?: "Play services version not available"
          } catch (e: PackageManager.NameNotFoundException) {
            "not installed on device"
          }
          errorReporter.report(LogEvent("User received a null subscription monthly price, play services version is: $version"))
        }
      }

      val planType = getPlanType(context, "vm")
      val planName = getPlanName(context, "vm")
      val expiry = getExpiryTime(context, "vm")
      // The -1 default becomes -1000 ms, a moment just before the epoch, and that date is still
      // formatted.
      val resetMillis = (PrefUtils.getPreferences(context)?.getLong("chapter_archive_next_reset_time_vm", -1L) ?: -1L) * 1000
      val resetDate = Date()
      resetDate.time = resetMillis
      val resetTime = formatDate(resetDate, context)
      val remaining = context.getSharedPreferences("AUTH_PREFRENCES", 0)?.getInt("chapter_archive_remaining_vm", -1) ?: -1
      val limit = context.getSharedPreferences("AUTH_PREFRENCES", 0)?.getInt("chapter_archive_limit_vm", -1) ?: -1
      // Seconds are rounded to whole days: 86400 gives 1, shown as "day"; 172800 gives "2 days";
      // zero or negative gives null.
      val resetDays = (PrefUtils.getPreferences(context)?.getLong("chapter_archive_reset_seconds_vm", -1L) ?: -1L)
        .let { seconds -> if (seconds <= 0) null else Math.round(seconds / 60.0 / 60.0 / 24.0) }
        ?.let { days -> if (days > 1) "$days days" else "day" }
      val downloadLimit = context.getSharedPreferences("AUTH_PREFRENCES", 0)?.getInt("chapter_download_limit_vm", -1) ?: -1
      // The default of 604800 seconds works out to 7 days, shown as "7 days".
      val downloadExpireDays = (PrefUtils.getPreferences(context)?.getLong("chapter_download_expire_seconds_vm", 604800L) ?: 604800L)
        .let { seconds -> if (seconds <= 0) null else (seconds / 60.0 / 60.0 / 24.0).roundToInt().let { if (it == 1) "day" else "$it days" } }
      VmDetails(
        financialState = planType,
        subscriptionName = planName,
        subscriptionExpireTime = expiry,
        price = price,
        nextResetTime = resetTime,
        remainingCount = remaining,
        archiveLimit = limit,
        resetDays = resetDays,
        subscriptionExpireDate = expirationString,
        downloadLimit = downloadLimit,
        downloadExpireDays = downloadExpireDays,
      )
    }

    // Only NEED_PAYMENT and NEED_COUPON produce a note and a reload; every other state gives an
    // empty note and no reload.
    val noteType = when (details.financialState) {
      FinancialState.NEED_PAYMENT -> "SUBSCRIBE"
      FinancialState.NEED_COUPON -> "REACTIVATE"
      else -> ""
    }

    val shouldReload = when (details.financialState) {
      FinancialState.NEED_PAYMENT -> true
      FinancialState.NEED_COUPON -> true
      else -> false
    }

    // The state is rebuilt from the fresh details, carrying over only subNote and title from the
    // previous value.
    val current = uiState.value!!
    uiState.value = VmUiState(
      details = details,
      gapNote = noteType,
      financialState = details.financialState,
      shouldReload = shouldReload,
      subNote = current.subNote,
      title = current.title
    )
  }
}
