/*
 * Starts the application process: on creation it reads app-wide objects from a lazily built
 * component, watches the process move between foreground and background, installs an Android log
 * adapter and, on API 26 and later, registers a notification channel. The stop and start callbacks
 * share lastBackgroundTime. This lets a return to the foreground clear the three session caches
 * after a long absence. onTerminate ends the billing client connection of the billing object set
 * during injection.
 */
package com.ixlator.android.vizmangalib

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.ixlator.android.R
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import unnamed.AppComponent
import unnamed.AppPreferences
import unnamed.AuthManager
import unnamed.BillingManager
import unnamed.ComponentManager
import unnamed.NotificationChannels
import unnamed.SessionCache

class VizApp : Application(),
    GeneratedComponentManagerHolder,
    GeneratedComponentManager<Any>,
    LifecycleObserver {
  // injected
  lateinit var settings: AuthManager
  lateinit var billing: BillingManager
  lateinit var preferences: AppPreferences

  /**
   * Guards injectDependencies so the component is read and the lateinit fields are assigned at
   * most once.
   */
  private var injected: Boolean = false
  /**
   * The component is built from this Application only when generatedComponent is first called.
   */
  private val componentManager: ComponentManager = ComponentManager { AppComponent.build(this) }
  /**
   * Zero means no stop has been recorded since the last start, which appInForeground treats as a
   * fresh session.
   */
  private var lastBackgroundTime = 0L
  override fun generatedComponent(): Any = componentManager.generatedComponent()
  override fun componentManager(): GeneratedComponentManager<*> = componentManager

  /**
   * 30 minutes in milliseconds (30 × 60 × 1000).
   */
  private val sessionTimeoutMillis = 1800000L

  fun injectDependencies() {
    if (!injected) {
      injected = true
      val component = componentManager.generatedComponent() as AppComponent
      component.geoStoreProvider.get()
      settings = component.settingsProvider.get() as AuthManager
      billing = component.billingProvider.get() as BillingManager
      component.logConfigProvider.get()
    }
    super.onCreate()
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  fun appInBackground() {
    lastBackgroundTime = System.currentTimeMillis()
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  fun appInForeground() {
    // Example: after a stop at t=1,000,000 ms the caches survive a start up to t=2,800,000 and are
    // cleared after it; the first start after launch sees 0 and clears them too.
    if (lastBackgroundTime == 0L || System.currentTimeMillis() > lastBackgroundTime + sessionTimeoutMillis) {
      SessionCache.itemCache.clear()
      SessionCache.listCache.clear()
      SessionCache.detailCache.clear()
    }
    lastBackgroundTime = 0
  }

  override fun onCreate() {
    // Must come first, because settings and billing are lateinit and billing is read again in
    // onTerminate.
    injectDependencies()

    // add foreground & background listener
    ProcessLifecycleOwner.get().lifecycle.addObserver(this)

    //initialize logger
    Logger.addLogAdapter(AndroidLogAdapter())

    // Create the NotificationChannel, but only on API 26+
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val name = getString(R.string.channel_name)
      val description = getString(R.string.channel_description)
      NotificationChannels.prepare()
      val channel = NotificationChannels.getChannel(name)
      channel.apply {
        this.description = description
      }
      // Register the channel with the system
      val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      notificationManager.createNotificationChannel(channel)
    }
  }

  override fun onTerminate() {
    billing.repository.playStoreBillingClient.endConnection()
    super.onTerminate()
  }
}
