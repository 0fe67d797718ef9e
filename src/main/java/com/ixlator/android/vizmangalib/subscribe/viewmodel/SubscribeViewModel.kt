/*
 * Drives the subscribe screen with two pieces of state: a SubscribeState built from locally stored
 * subscription preferences, and a navigation live data that switches between the subscription and
 * account pages. The state is built at construction, with an optional remote-config note, and
 * rebuilt on each RefreshSubscriptionEvent. Opening the account page sets pendingAccountCheck. The
 * next refresh with a signed-in user then replays a subscribe click when the buttons ordinal is 0
 * or 1.
 */
package com.ixlator.android.vizmangalib.subscribe.viewmodel

import android.content.pm.PackageManager
import android.text.format.DateFormat
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.util.Date
import kotlin.math.roundToInt
import unnamed.AuthManager
import unnamed.AuthWrapper
import unnamed.BaseViewModel
import unnamed.DateFormatting
import unnamed.LogEntry
import unnamed.OpenAccountEvent
import unnamed.PrefUtils
import unnamed.RefreshSubscriptionEvent
import unnamed.RemoteConfigProvider
import unnamed.SubscribeClickedEvent
import unnamed.SubscribeDestination
import unnamed.SubscribeEvent
import unnamed.SubscribeNavigation
import unnamed.SubscribeState
import unnamed.SubscribeTask
import unnamed.SubscriptionInfo
import unnamed.SubscriptionPrefs
import unnamed.SubscriptionRepository
import unnamed.SubscriptionRepositoryImpl

class SubscribeViewModel(
        val subscription: SubscriptionRepository,
        val auth: AuthManager,
        authWrapper: AuthWrapper,
        remoteConfig: RemoteConfigProvider
) : BaseViewModel<Any?, SubscribeState>() {

    /**
     * Set only by OpenAccountEvent, and cleared by the next RefreshSubscriptionEvent whether or
     * not a user is signed in.
     */
    var pendingAccountCheck = false

    val stateFlow = MutableLiveData(SubscribeNavigation(SubscribeDestination.SUB))

    /**
     * Refers to the same live data object as stateFlow, so writes through either name are seen
     * through both.
     */
    val stateView: MutableLiveData<SubscribeNavigation> = stateFlow

    init {
        val defaultState = SubscribeState()
        val subNote = remoteConfig.getString("VMGapChapterMessage")
        // A blank remote-config value keeps the default state. updateSubscriptionState runs after
        // this assignment and reads viewState.value with !!.
        mutableViewState.value = if (!subNote.isBlank()) SubscribeState(subNote = subNote) else defaultState
        updateSubscriptionState()
    }

    override fun onEvent(`object`: Any?) {
        when (val event = `object` as SubscribeEvent) {
            is RefreshSubscriptionEvent -> {
                if (!auth.user.id.isBlank()) {
                    stateFlow.value = SubscribeNavigation(SubscribeDestination.SUB)
                    if (pendingAccountCheck) {
                        // The replayed click goes back through onEvent, so it starts a
                        // SubscribeTask just as a tap would.
                        when (viewState.value!!.buttons.ordinal) {
                            0, 1 -> onEvent(SubscribeClickedEvent)
                        }
                        pendingAccountCheck = false
                    }
                } else {
                    pendingAccountCheck = false
                }
                updateSubscriptionState()
            }
            is OpenAccountEvent -> {
                stateFlow.value = SubscribeNavigation(SubscribeDestination.ACCOUNT)
                pendingAccountCheck = true
            }
            is SubscribeClickedEvent -> viewModelScope.launch {
                    SubscribeTask(this@SubscribeViewModel)() }
        }
    }

    fun updateSubscriptionState() {
        val repository = subscription as SubscriptionRepositoryImpl
        val context = repository.context
        val expiration = SubscriptionPrefs.getExpirationTime(context, "vm")
        val millisPerSecond = 1000L
        // The stored expiration is in seconds, so it is scaled to milliseconds for Date.
        val expirationDate = Date(expiration * millisPerSecond)
        val now = Date()
        // The year is left out when the subscription ends within the current year.
        var expirationText: CharSequence = DateFormat.format("MMMM d, yyyy", expirationDate)
        if (DateFormat.format("yyyy", now).toString() == DateFormat.format("yyyy", expirationDate).toString()) {
            expirationText = DateFormat.format("MMMM d", expirationDate)
        }
        var monthlyPrice = repository.billing.monthly.price
        // Without a billing price, the stored price is used. If that is also null or the text
        // "null", an info entry with the Google Play services version is reported, and that value
        // still goes into SubscriptionInfo.
        if (monthlyPrice == null) {
            monthlyPrice = SubscriptionPrefs.getMonthlyPrice(context, "vm")
            if (monthlyPrice == null || monthlyPrice == "null") {
                val versionName = try {
                    repository.resources.context.packageManager
                            .getPackageInfo("com.google.android.gms", 0).versionName
                            ?: "Play services version not available"
                } catch (e: PackageManager.NameNotFoundException) {
                    "not installed on device"
                }
                val message = "User received a null subscription monthly price, play services version is: " + versionName
                repository.errorReporter.report(LogEntry(message, Log.INFO))
            }
        }
        val status = SubscriptionPrefs.getStatus(context, "vm")
        val subscriptionId = SubscriptionPrefs.getSubscriptionId(context, "vm")
        val expirationSeconds = SubscriptionPrefs.getExpirationTime(context, "vm")
        // A negative stored time, including the default -1, means there is no reset date, so
        // nextResetText stays null.
        val nextResetSeconds: Long? = PrefUtils.getLong(context, "chapter_archive_next_reset_time_vm", -1L).takeIf { it >= 0L }
        val nextResetDate = if (nextResetSeconds == null) {
            null
        } else {
            Date().apply { time = millisPerSecond * nextResetSeconds }
        }
        val nextResetText = if (nextResetDate != null) DateFormatting.format(context, nextResetDate) else null
        val archiveRemaining = PrefUtils.getPreferences(context)?.getInt("chapter_archive_remaining_vm", -1) ?: -1
        val expirationDateText = expirationText.toString()
        val archiveLimit = PrefUtils.getPreferences(context)?.getInt("chapter_archive_limit_vm", -1) ?: -1
        val resetSeconds: Long = PrefUtils.getLong(context, "chapter_archive_reset_seconds_vm", -1L)
        val resetPeriod = if (resetSeconds > 0L) {
            // Seconds are rounded to whole days: 172800 gives "2 days", while anything that rounds
            // to 1 or 0 gives "day".
            val days = Math.round(resetSeconds / 60.0 / 60.0 / 24.0)
            if (days > 1L) "$days days" else "day"
        } else {
            null
        }
        val downloadLimit = PrefUtils.getPreferences(context)?.getInt("chapter_download_limit_vm", -1) ?: -1
        val downloadExpireSeconds: Long = PrefUtils.getLong(context, "chapter_download_expire_seconds_vm", 604800L)
        // The default of 604800 seconds rounds to 7 days and gives "7 days". Only exactly 1 day
        // gives "day", so a value that rounds to 0 gives "0 days".
        val downloadExpire = if (downloadExpireSeconds > 0L) {
            val days = (downloadExpireSeconds / 60.0 / 60.0 / 24.0).roundToInt()
            if (1 == days) "day" else "$days days"
        } else {
            null
        }
        val subscriptionData = SubscriptionInfo(status, subscriptionId, expirationSeconds, monthlyPrice,
                nextResetText, archiveRemaining, archiveLimit, resetPeriod, expirationDateText,
                downloadLimit, downloadExpire)
        val subscribeState = subscriptionData.status
        // The status ordinal sets both the button label and the chapter gap flag. Ordinals 0 and 1
        // show the gap with SUBSCRIBE or REACTIVATE, ordinal 2 hides it with an empty label, and
        // any other ordinal throws.
        val buttonText = when (subscribeState.ordinal) {
            0 -> "SUBSCRIBE"
            1 -> "REACTIVATE"
            2 -> ""
            else -> throw NoWhenBranchMatchedException()
        }
        val chapterGapVisible = when (subscribeState.ordinal) {
            0, 1 -> true
            2 -> false
            else -> throw NoWhenBranchMatchedException()
        }
        val current = viewState.value!!
        mutableViewState.value = current.copy(subscription = subscriptionData,
                buttonText = buttonText,
                buttons = subscribeState,
                chapterGapVisible = chapterGapVisible)
    }
}
