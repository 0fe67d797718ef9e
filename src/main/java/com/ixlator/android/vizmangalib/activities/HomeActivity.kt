/*
 * Drives the home screen: a list of content rows with an announcement banner and an image carousel
 * above it, a toolbar, a bottom navigation bar and a splash overlay added on top while startup
 * runs. refreshContent walks the view model's default section order and asks createOrUpdateSection
 * to build or reuse one row per section. It caches those rows in sectionMap and publishes the
 * sections that are visible back to the view model. What the rows show depends on preferences read
 * at each refresh, such as the featured series id and the extra store rows JSON. App status
 * callbacks register local broadcast receivers, and onStop removes them again. Tile taps go
 * through the two companion helpers, which log analytics before opening the reader, a manga detail
 * screen or a series screen.
 */
package com.ixlator.android.vizmangalib.activities

import android.Manifest
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.ArrayMap
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ListView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessaging
import com.ixlator.android.vizmangalib.carousel.CarouselView
import com.ixlator.android.vizmangalib.components.swiperefresh.ViewPagerSwipeRefreshLayout
import com.ixlator.android.vizmangalib.services.ReadIntentService
import com.ixlator.android.vizmangalib.services.RefreshIxlaTorMetadata
import com.ixlator.android.vizmangalib.settings.view.activity.SettingsActivity
import com.ixlator.android.vizmangalib.viewmodels.HomeScrollerRecommendedSeriesVM
import com.ixlator.android.vizmangalib.viewmodels.HomeScrollerTaggedSeriesVM
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ActivityAction
import unnamed.ActivityHomeBinding
import unnamed.AnalyticsManager
import unnamed.BaseActivity
import unnamed.CallbackDispatcher
import unnamed.ConsentManagementUseCase
import unnamed.ConsentManagementUseCaseImpl
import unnamed.Announcement
import unnamed.AnnouncementClickListener
import unnamed.AppConfig
import unnamed.AppUtils
import unnamed.CarouselController
import unnamed.ChapterFeedViewModel
import unnamed.DeferredAction
import unnamed.DialogState
import unnamed.FeaturedRow
import unnamed.HomeActivityCallback
import unnamed.HomeBroadcastReceiver
import unnamed.HomeCarouselListener
import unnamed.HomeFeedViewModel
import unnamed.HomeStartupJob
import unnamed.HomeIntentViewModel
import unnamed.HomeRefreshListener
import unnamed.HomeRepository
import unnamed.HomeRow
import unnamed.HomeRunnable
import unnamed.HomeSection
import unnamed.HomeSectionAdapter
import unnamed.HomeUiCallbacks
import unnamed.HomeValueProvider
import unnamed.IntentReceived
import unnamed.JsonUtils
import unnamed.LatestChaptersRow
import unnamed.Manga
import unnamed.MangaRow
import unnamed.NavigationEvent
import unnamed.NavigationHandler
import unnamed.NavigationItemHandler
import unnamed.PrefUtils
import unnamed.PromoEvent
import unnamed.PromoRow
import com.ixlator.android.vizmangalib.promo.model.PromoViewModel
import unnamed.SCROLLER_VIEW_TYPE
import unnamed.ScreenCreated
import unnamed.ScreenResumed
import unnamed.Series
import unnamed.SeriesRow
import unnamed.SplashView
import unnamed.TagRow
import java.net.URI
import java.util.Date
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class HomeActivity : BaseActivity() {

    @Inject
    lateinit var homeRepository: HomeRepository

    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var consentManagementUseCase: ConsentManagementUseCase

    lateinit var binding: ActivityHomeBinding

    /**
     * These view models are scoped to this activity, so they outlive configuration changes, while
     * the rows built from them are rebuilt with the activity.
     */
    private val recommendedViewModel: HomeScrollerRecommendedSeriesVM by viewModels()
    private val chapterFeedViewModel: ChapterFeedViewModel by viewModels()
    private val tagRowViewModel: HomeScrollerTaggedSeriesVM by viewModels()
    private val homeViewModel: HomeFeedViewModel by viewModels()
    private val promoViewModel: PromoViewModel by viewModels()
    val intentViewModel: HomeIntentViewModel by viewModels()

    /**
     * The adapter gets the titles of the rows that were visible at the first refresh in onCreate.
     */
    var sectionAdapter: HomeSectionAdapter? = null
    var splashView: SplashView? = null
    var splashProgressView: View? = null
    var storeMangaList: ListView? = null
    var swipeRefreshLayout: ViewPagerSwipeRefreshLayout? = null
    var announcementView: View? = null
    /**
     * sectionList is rebuilt in default section order on every refresh, while sectionMap keeps row
     * objects across refreshes so the same row instance is updated instead of replaced.
     */
    val sectionList: ArrayList<HomeRow> = arrayListOf()
    val sectionMap: ArrayMap<HomeSection, HomeRow> = ArrayMap()
    /**
     * Parsed value of the "extra_store_rows" preference, indexed by store row; it keeps its last
     * value when the preference is blank or fails to parse.
     */
    var storeRowsJson: JSONArray? = null
    private val rowClickListener = HomeActivityCallback(this, 0)
    /**
     * Offsets and column counts are handed to rows only when a row is created, so changing these
     * later does not affect rows that already exist.
     */
    var storeScrollOffset: Double = 0.0
    /**
     * Lazy, so the value provider runs once on first access and the result is reused from then on.
     */
    private val storeColumnCount: Int by lazy(HomeValueProvider(this, 2))
    var seriesScrollOffset: Double = 0.0
    val seriesColumnCount: Int by lazy(HomeValueProvider(this, 3))
    private val promoColumnCount: Int by lazy(HomeValueProvider(this, 4))
    var tileSpacing: Double = 0.0
    private val featuredColumnCount: Int by lazy(HomeValueProvider(this, 5))

    /**
     * Registered as a field initializer because the Activity Result API needs the launcher
     * registered before the activity is started; the empty callback means the user's answer is not
     * acted on here.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), ActivityResultCallback<Boolean> { })
    private val logTag: String? = HomeActivity::class.simpleName
    /**
     * Posted and removed only through mainHandler, so scheduleRefresh and onDestroy can cancel a
     * pending run.
     */
    private val scheduledRefresh = HomeRunnable(this, 20)
    /**
     * Bound to the main looper, so scheduled work runs on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Both receivers stay null until the first app status callback and are set back to null in
     * onStop; storeRefreshReceiver being null is the sign that registration is needed.
     */
    var progressDismissReceiver: HomeBroadcastReceiver? = null
    var storeRefreshReceiver: HomeBroadcastReceiver? = null
    var carouselController: CarouselController? = null
    private val carouselListener = HomeCarouselListener(this, 23)
    private val seriesActionCallback = HomeActivityCallback(this, 3)

    /**
     * A "deprecated" status decides whether to show a deprecation message, and every status then
     * ensures the receivers are registered and continues startup only when PrefUtils.startupState
     * is 1.
     */
    override fun onAppStatusReceived(status: String?, message: String?) {
        if (status == "deprecated") {
            // Saving the current version on every call lets a later call tell whether the app was
            // upgraded since the message was last handled.
            val version = packageManager.getPackageInfo(packageName, 0).longVersionCode.toInt()
            val shownForVersion = PrefUtils.getInt("PREF_DEPRECATED_MSG_SHOWN_FOR_VERSION", this, -1)
            PrefUtils.putInt("PREF_DEPRECATED_MSG_SHOWN_FOR_VERSION", this, version)
            // After an upgrade, for example stored version 40 and current 41, any postponement is
            // cleared by setting the show-after time to 0 so the message can appear again; on a
            // first run the stored value is -1 and nothing is reset.
            if (shownForVersion > 0 && version > shownForVersion) {
                PrefUtils.putLong(0L, this, "PREF_SHOW_DEPRECATED_MSG_AFTER")
            }
            val showAfter = PrefUtils.getLong(this, "PREF_SHOW_DEPRECATED_MSG_AFTER", 0L)
            // A negative show-after value suppresses the message for good; 0 shows it now; a
            // positive value is read as epoch milliseconds and the message waits until that moment
            // has passed.
            if (showAfter >= 0L) {
                var postponed = false
                if (showAfter > 0L) {
                    val showDate = Date()
                    showDate.time = showAfter
                    val now = Date()
                    postponed = now.before(showDate)
                }
                if (!postponed) {
                    val activity = PrefUtils.findActivity(this)
                    // The message is skipped when no host activity is found, when it is finishing,
                    // or when another dialog is already on screen.
                    if (activity != null && !activity.isFinishing && !DialogState.isDialogVisible) {
                        activity.runOnUiThread(DeferredAction(22, this, message))
                    }
                }
            }
        }
        // Guarded by storeRefreshReceiver, so repeated status callbacks register each receiver
        // only once until onStop clears them.
        if (storeRefreshReceiver == null) {
            val dismissReceiver = HomeBroadcastReceiver(this, 0)
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(dismissReceiver, IntentFilter("ProgressDialogDismissed"))
            progressDismissReceiver = dismissReceiver
            // One receiver object listens for three actions: store refresh, entitlement refresh
            // and subscription updates.
            val refreshReceiver = HomeBroadcastReceiver(this, 1)
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(refreshReceiver, IntentFilter("RefreshStore"))
            storeRefreshReceiver = refreshReceiver
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(refreshReceiver, IntentFilter("RefreshEntitled"))
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(refreshReceiver, IntentFilter("subscription_info_updated"))
        }
        // While startup has not reached state 1, a signed-in user with no splash view gets a
        // progress indicator instead; either way nothing more happens until state 1.
        if (PrefUtils.startupState != 1 && PrefUtils.isSignedIn(this) && splashView == null) {
            AppUtils.showProgress(this)
            return
        }
        if (PrefUtils.startupState != 1) {
            return
        }
        runOnUiThread(ActivityAction(this, 25))
    }

    /**
     * Returns the row for one section, creating it on first call and otherwise returning or
     * updating the row passed in. A null result means the section has no row, and refreshContent
     * then drops it from the cache. Sections are told apart by ordinal, so reordering the
     * HomeSection constants changes which row each one builds. Ordinals above 28 throw.
     */
    fun createOrUpdateSection(section: HomeSection, existing: HomeRow?): HomeRow? {
        var row: HomeRow? = existing
        when (section.ordinal) {
            // Ordinals 0 and 1 build promo rows that differ only in the promo source key and the
            // callback tag; existing promo rows are returned unchanged.
            0 -> {
                if (existing == null) {
                    return PromoRow(
                        section, "sj", this, promoViewModel, this, promoColumnCount,
                        ::refreshContent,
                        CallbackDispatcher(
                            1, this, HomeActivity::class.java, "handlePromoClick",
                            "handlePromoClick(Lcom/ixlator/android/vizmangalib/promo/model/Promo;)V", 0, 0, 7
                        )
                    )
                }
                return existing
            }
            1 -> {
                if (existing == null) {
                    return PromoRow(
                        section, "vm", this, promoViewModel, this, promoColumnCount,
                        ::refreshContent,
                        CallbackDispatcher(
                            1, this, HomeActivity::class.java, "handlePromoClick",
                            "handlePromoClick(Lcom/ixlator/android/vizmangalib/promo/model/Promo;)V", 0, 0, 8
                        )
                    )
                }
                return existing
            }
            2 -> {
                if (existing == null) {
                    return SeriesRow(
                        section,
                        ::refreshContent,
                        featuredColumnCount, homeViewModel, this, HomeActivityCallback(this, 1)
                    )
                }
                return existing
            }
            3 -> {
                if (existing == null) {
                    // Titles come from string resources and are fixed when the row is created,
                    // because existing rows are returned as they are.
                    val title = getString(com.ixlator.android.R.string.last_read_series)
                    return SeriesRow(
                        section, homeViewModel, this, HomeValueProvider(this, 0), seriesActionCallback,
                        seriesColumnCount, seriesScrollOffset, title,
                        { series, position, title, viewType -> handleSeriesClick(this, series, position, title, viewType) }
                    )
                }
                return existing
            }
            4 -> {
                if (existing == null) {
                    val title = getString(com.ixlator.android.R.string.store_sale)
                    return MangaRow(
                        section,
                        ::refreshContent,
                        homeViewModel, this, storeColumnCount, storeScrollOffset, title,
                        { manga, sourceView, view, position, title -> handleMangaClick(this, manga, sourceView, view, position, title) }
                    )
                }
                return existing
            }
            5 -> {
                if (existing == null) {
                    val title = getString(com.ixlator.android.R.string.store_buy_new)
                    return MangaRow(
                        section,
                        ::refreshContent,
                        homeViewModel, this, storeColumnCount, storeScrollOffset, title,
                        { manga, sourceView, view, position, title -> handleMangaClick(this, manga, sourceView, view, position, title) }
                    )
                }
                return existing
            }
            6 -> {
                if (existing == null) {
                    val title = getString(com.ixlator.android.R.string.latest_free_chapters)
                    val subtitle = getString(com.ixlator.android.R.string.sj)
                    return LatestChaptersRow(
                        section,
                        ::refreshContent,
                        homeViewModel, this, chapterFeedViewModel, seriesColumnCount, seriesScrollOffset, title, subtitle,
                        { series, position, title, viewType -> handleSeriesClick(this, series, position, title, viewType) },
                        HomeValueProvider(this, 1), seriesActionCallback
                    )
                }
                return existing
            }
            // The featured row exists only while a featured series id is stored; unlike the other
            // cases it is updated on every refresh, not only at creation.
            7 -> {
                var seriesId = PrefUtils.getString(this, "featured_section_series_id")
                val notDefined = "__not_defined__"
                // A missing or empty id is mapped to the sentinel so one comparison covers both.
                if (seriesId == null || seriesId.length == 0) {
                    seriesId = notDefined
                }
                if (seriesId != notDefined) {
                    if (row == null) {
                        row = FeaturedRow(
                            section,
                            ::refreshContent,
                            this, homeViewModel, chapterFeedViewModel, this, storeColumnCount, storeScrollOffset,
                            { manga, sourceView, view, position, title -> handleMangaClick(this, manga, sourceView, view, position, title) }
                        )
                    }
                    // Title, chapter offsets and series are reapplied on each refresh, so
                    // preference changes reach an existing featured row.
                    val featuredTitle = PrefUtils.getString(this, "featured_section_title")
                    (row as FeaturedRow).title = if (featuredTitle != null && featuredTitle.length != 0) featuredTitle else notDefined
                    val offsetStart = PrefUtils.getInt("featured_chapter_offset_start", this, 0)
                    // Offsets are clamped to zero or more: a stored start of -3 becomes 0, and an
                    // end left at its default of -1 becomes 0, while an end of 5 stays 5.
                    row.chapterOffsetStart = if (offsetStart < 0) 0 else offsetStart
                    val offsetEnd = PrefUtils.getInt("featured_chapter_offset_end", this, -1)
                    row.chapterOffsetEnd = if (offsetEnd >= 0) offsetEnd else 0
                    row.loadSeries(seriesId)
                    return row
                }
                // Without a series id an existing row is hidden rather than removed, and when no
                // row exists yet null is returned so no row is created.
                if (existing != null) {
                    existing.isVisible = false
                }
                return existing
            }
            8 -> {
                if (existing == null) {
                    val title = getString(com.ixlator.android.R.string.recommended_for_you)
                    return SeriesRow(
                        section,
                        ::refreshContent,
                        recommendedViewModel, this,
                        { series, position, title, viewType -> handleSeriesClick(this, series, position, title, viewType) },
                        seriesActionCallback, seriesColumnCount, seriesScrollOffset, title
                    )
                }
                return existing
            }
            in 9..28 -> {
                // Extra store rows come from the "extra_store_rows" preference, one JSON entry per row
                var visible = true
                // Any failure while reading the JSON, such as an entry that is not an object or a
                // missing "series_ids" array, hides the row instead of propagating.
                try {
                    val rows = storeRowsJson
                    if (rows != null) {
                        // The JSON index is the ordinal minus 9: ordinal 9 falls to else and reads
                        // entry 0, ordinal 12 reads entry 3, ordinal 28 reads entry 19.
                        val rowIndex = when (section.ordinal) {
                            10 -> 1
                            11 -> 2
                            12 -> 3
                            13 -> 4
                            14 -> 5
                            15 -> 6
                            16 -> 7
                            17 -> 8
                            18 -> 9
                            19 -> 10
                            20 -> 11
                            21 -> 12
                            22 -> 13
                            23 -> 14
                            24 -> 15
                            25 -> 16
                            26 -> 17
                            27 -> 18
                            28 -> 19
                            else -> 0
                        }
                        // An index past the end of the array reads as null in org.json, so a short
                        // array hides the later rows instead of throwing.
                        val rowJson: JSONObject? = if (!rows.isNull(rowIndex)) rows.getJSONObject(rowIndex) else null
                        // The type must equal "series_ids" exactly, case included; a null type
                        // does not match and hides the row.
                        if (rowJson != null &&
                            JsonUtils.getStringOrNull("type", rowJson).equals("series_ids", false)
                        ) {
                            val tagId = JsonUtils.getStringOrNull("tag_id", rowJson)
                            if (row == null) {
                                row = TagRow(
                                    section, tagId,
                                    ::refreshContent,
                                    tagRowViewModel, this,
                                    { series, position, title, viewType -> handleSeriesClick(this, series, position, title, viewType) },
                                    seriesActionCallback, seriesColumnCount, seriesScrollOffset
                                )
                            }
                            (row as TagRow).title = JsonUtils.getStringOrNull("row_title", rowJson)
                            // Each id is taken as its string form, so numeric ids in the JSON
                            // become strings too, and the row gets the full list on every refresh.
                            val ids = rowJson.getJSONArray("series_ids")
                            val length = ids.length()
                            val seriesIds = Array(length) { ids.get(it).toString() }
                            row.setSeriesIds(seriesIds)
                        } else {
                            visible = false
                        }
                    } else {
                        visible = false
                    }
                } catch (e: Exception) {
                    visible = false
                }
                // When the row was never created and the entry is not usable, null is returned and
                // refreshContent drops the section.
                if (row != null) {
                    row.isVisible = visible
                }
                return row
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Synchronized on the activity, so two refreshes cannot interleave their rebuilds of
     * sectionList and sectionMap.
     */
    @Synchronized
    fun refreshContent() {
        // Startup state 0 with no signed-in user prompts sign-in once; moving the state to 2 stops
        // later refreshes from prompting again.
        if (!PrefUtils.isSignedIn(this) && PrefUtils.startupState == 0) {
            AppUtils.promptSignIn(this)
            PrefUtils.startupState = 2
        }
        // The caught-up flag defaults to 2 when unset, so it is true unless the stored value is
        // exactly 0.
        val caughtUp = PrefUtils.getInt("preference_caught_up", application.applicationContext, 2)
        homeViewModel.caughtUp.value = caughtUp != 0
        val s = PrefUtils.getString(application.applicationContext, "extra_store_rows")
        if (s != null && !s.isBlank()) {
            try {
                storeRowsJson = JSONArray(s)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(logTag, "Problem reading store row info...")
            }
        }
        // Rows are rebuilt in default section order; a null from createOrUpdateSection also
        // removes the cached row, so that section is built fresh next time.
        sectionList.clear()
        for (section in homeViewModel.defaultSections) {
            val row = createOrUpdateSection(section, sectionMap[section])
            if (row == null) {
                sectionMap.remove(section)
                continue
            }
            sectionMap[section] = row
            sectionList.add(row)
        }
        // Hidden rows stay in sectionList and in the cache but are left out of the published list.
        val visibleSections = ArrayList<HomeSection>()
        for (row in sectionList) {
            if (row.isVisible) {
                visibleSections.add(row.section)
            }
        }
        val liveSections = homeViewModel.visibleSections
        // ArrayList equality compares the sections element by element, so the LiveData is set, and
        // its observers notified, only when the visible set or its order changed.
        if (visibleSections != liveSections.value) {
            liveSections.value = visibleSections
        }
    }

    /**
     * Calls within 500 ms of each other collapse into one run, because each call cancels the
     * pending run before posting a new one.
     */
    fun scheduleRefresh() {
        mainHandler.removeCallbacks(scheduledRefresh)
        mainHandler.postDelayed(scheduledRefresh, 500L)
    }

    /**
     * Shows the announcement only if text, background colour and text colour are all stored and
     * the current time falls inside its validity window; otherwise the banner is hidden.
     */
    fun showAnnouncement() {
        // Returns quietly when called before onCreate has inflated the header.
        val header = announcementView ?: return
        val textView = header.findViewById<TextView>(com.ixlator.android.R.id.announcement_text_view)
        val text = PrefUtils.getString(this, "announcement_text")
        var announcement: Announcement? = null
        if (text != null) {
            val backgroundColor = PrefUtils.getInt("announcement_bg_color", this, -1)
            // -1 means unset for both colours, which also means a colour whose int value is -1,
            // opaque white, can never be used here.
            if (backgroundColor != -1) {
                val textColor = PrefUtils.getInt("announcement_text_color", this, -1)
                if (textColor != -1) {
                    val url = PrefUtils.getString(this, "announcement_url_string")
                    val validFrom = PrefUtils.getLong(this, "announcement_valid_from", -1L)
                    val validTo = PrefUtils.getLong(this, "announcement_valid_to", -1L)
                    val checkedUrl = url!!
                    val candidate = Announcement()
                    candidate.validFrom = validFrom
                    candidate.validTo = validTo
                    candidate.url = checkedUrl
                    candidate.text = text
                    candidate.backgroundColor = backgroundColor
                    candidate.textColor = textColor
                    // Validity bounds are in seconds; -1 means unbounded
                    val nowSeconds = System.currentTimeMillis() / 1000L
                    if (candidate.validFrom == -1L || nowSeconds >= candidate.validFrom) {
                        if (candidate.validTo == -1L || nowSeconds <= candidate.validTo) {
                            announcement = candidate
                        }
                    }
                }
            }
        }
        if (announcement == null) {
            textView.visibility = View.GONE
            return
        }
        textView.setBackgroundColor(announcement.backgroundColor)
        textView.setTextColor(announcement.textColor)
        // The text is parsed as HTML, so markup in the stored string is rendered, not shown as
        // text.
        textView.text = Html.fromHtml(announcement.text)
        textView.setOnClickListener(AnnouncementClickListener(announcement, this))
        textView.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate for it to apply to the inflated views.
        setTheme(com.ixlator.android.R.style.HomeTheme)
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        enableEdgeToEdge()
        // Status bar icons are drawn dark on a light theme and light on a dark theme.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
            !PrefUtils.isDarkTheme(this)
        setContentView(binding.root)
        binding.ivBackground.setImageDrawable(
            ContextCompat.getDrawable(this, com.ixlator.android.R.drawable.vm_home_background)
        )
        val toolbar = binding.tbHomeToolbar
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, HomeUiCallbacks(5))
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomNavigationHome, HomeUiCallbacks(6))
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        lifecycleScope.launch { HomeStartupJob.LifecycleJob.RepeatOnResume(this@HomeActivity).run() }
        // The splash and the progress view are added on top of the content with full-screen
        // params, so they cover the home layout until something removes them.
        val splash = SplashView(this)
        splash.windowManager = splash.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        splashView = splash
        splash.setSplashDrawable(com.ixlator.android.R.drawable.splash)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.addContentView(splash, params)
        val progressView = layoutInflater.inflate(com.ixlator.android.R.layout.splash_progress, null)
        splashProgressView = progressView
        window.addContentView(progressView, params)
        // This first refresh runs before the adapter exists, so sectionList is filled when the
        // adapter's titles are gathered below.
        refreshContent()
        val titles = ArrayList<String>()
        for (row in sectionList) {
            if (row.isVisible) {
                // A row without a title gets an empty string, so the titles stay aligned with the
                // visible rows.
                titles.add(row.title ?: "")
            }
        }
        sectionAdapter = HomeSectionAdapter(this, titles.toTypedArray(), rowClickListener)
        binding.storeSwipeHeader.setOnRefreshListener(HomeRefreshListener(this))
        storeMangaList = binding.storeMangaList
        swipeRefreshLayout = binding.storeSwipeHeader
        storeMangaList?.adapter = sectionAdapter
        // Headers show in the order added, so the announcement sits above the carousel.
        val announcementHeader = layoutInflater.inflate(
            com.ixlator.android.R.layout.announcement_header, storeMangaList, false
        )
        announcementView = announcementHeader
        if (announcementHeader != null) {
            storeMangaList?.addHeaderView(announcementHeader)
        }
        val carouselHeader = layoutInflater.inflate(
            com.ixlator.android.R.layout.component_carousel_list, storeMangaList, false
        )
        storeMangaList?.addHeaderView(carouselHeader)
        // The inflate call above returns the inflated root, so the not-null assertion cannot fail
        // here.
        val controller = CarouselController(carouselHeader!!, this)
        carouselController = controller
        controller.setOnImageClick(::imageClick)
        carouselController?.let {
            (it.carouselView as CarouselView).listener = carouselListener
        }
        promoViewModel.mutableViewState.observe(this, Observer(HomeActivityCallback(this, 2)))
        // Promo loading runs on the IO dispatcher, while its results are delivered through the
        // observer registered just above.
        lifecycleScope.launch(Dispatchers.IO) { promoViewModel.onEvent(PromoEvent) }
        homeViewModel.visibleSections.observe(this, Observer(HomeActivityCallback(this, 4)))
        val bottomNavigation = binding.bottomNavigationHome
        bottomNavigation.setOnItemSelectedListener(NavigationItemHandler(24, this, this))
        // The first bottom navigation item is disabled and home is selected, which keeps a tap on
        // the current screen from re-selecting it.
        bottomNavigation.menu.getItem(0).isEnabled = false
        bottomNavigation.selectedItemId = com.ixlator.android.R.id.bott_navigation_home
        FirebaseMessaging.getInstance().token.addOnCompleteListener(HomeRefreshListener(this))
        // The launching intent is sent to the intent view model before ScreenCreated, so that
        // event can see it.
        intentViewModel.onEvent(IntentReceived(intent))
        lifecycleScope.launch { HomeStartupJob.LifecycleJob.RepeatOnStarted(this@HomeActivity).run() }
        intentViewModel.onEvent(ScreenCreated)
        RefreshIxlaTorMetadata.start(this, false)
        // From Android 13 (API 33) posting notifications needs a runtime permission; when it is
        // not yet granted, it is requested once per onCreate whether or not a rationale is
        // suggested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                return
            }
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(com.ixlator.android.R.menu.home_menu, menu)
        return true
    }

    /**
     * Removing the pending refresh first keeps a delayed run from touching this activity after it
     * is destroyed.
     */
    override fun onDestroy() {
        mainHandler.removeCallbacks(scheduledRefresh)
        AppUtils.dismissProgress(this)
        super.onDestroy()
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        // setIntent makes getIntent return the newest intent before it is forwarded as
        // IntentReceived.
        setIntent(newIntent)
        val extras = newIntent.getExtras()
        if (extras != null) {
            for (key in extras.keySet()) {
                String.format("%s %s", key, extras.get(key).toString())
            }
        }
        intentViewModel.onEvent(IntentReceived(newIntent))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == com.ixlator.android.R.id.home_account) {
            startActivity(Intent(this, SettingsActivity::class.java))
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    /**
     * A return from the stopped state triggers a debounced refresh, but not in offline mode.
     */
    override fun onRestart() {
        super.onRestart()
        if (!PrefUtils.isOfflineMode(this)) {
            scheduleRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        AppUtils.logScreenView(this, "Home", null)
        intentViewModel.onEvent(ScreenResumed)
    }

    override fun onStop() {
        super.onStop()
        // LocalBroadcastManager drops every filter a receiver was registered with, so the single
        // unregister call for storeRefreshReceiver covers all three of its actions. Setting both
        // fields to null lets the next status callback register them again.
        if (storeRefreshReceiver != null) {
            progressDismissReceiver?.let {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
            }
            progressDismissReceiver = null
            storeRefreshReceiver?.let {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
            }
            storeRefreshReceiver = null
        }
        AppUtils.dismissProgress(this@HomeActivity)
    }

    /** Asks for tracking consent where the consent service requires it. */
    fun showConsentPopupIfNeeded() {
        // The cast requires the injected use case to be ConsentManagementUseCaseImpl; any other
        // implementation would throw ClassCastException here.
        if (consentManagementUseCase.isConsentRequired()) {
            (consentManagementUseCase as ConsentManagementUseCaseImpl).oneTrustSdk.showBannerUI(this)
        }
    }

    /**
     * Suspends until the event has been emitted, so it must be called from a coroutine.
     */
    suspend fun handleNavigation(event: NavigationEvent) {
        NavigationHandler(this, 2).emit(event)
    }

    /** A tap on a carousel banner opens its link. */
    fun imageClick(uri: URI, position: Int?, title: String?) {
        // A null position is logged as null; the tap is logged before the link is opened.
        AppUtils.logSelectContent(this, position?.toString(), title, "Home", "CarouselImage", null)
        PrefUtils.openUri(this, uri, false)
    }

    companion object {

        /**
         * Logs the tap, then opens the reader directly when the manga is flagged to open it, or
         * else the manga detail screen with a shared element transition from the tapped tile.
         */
        @JvmStatic
        fun handleMangaClick(
            activity: HomeActivity,
            manga: Manga,
            sourceView: Int,
            view: View,
            position: Int,
            rowTitle: String?
        ) {
            val bundle = manga.analyticsBundle(activity)
            // Row titles are upper-cased with Locale.ROOT, so the logged value does not depend on
            // the device language.
            AppUtils.logSelectContent(
                activity, position.toString(), rowTitle?.uppercase(Locale.ROOT), "Home", "MangaTile", bundle
            )
            if (manga.opensReader) {
                ReadIntentService.startReading(activity, manga)
                return
            }
            val intent = Intent(activity, MangaDetailLiveDataActivity::class.java)
            intent.putExtra("MANGA_DETAIL_EXTRA_MANGA_ID", manga.id)
            intent.putExtra("MANGA_DETAIL_EXTRA_SOURCE_VIEW", sourceView)
            // The tapped view and the animation both use the manga id as the transition name, so
            // the detail screen must use the same name for its shared element.
            view.transitionName = manga.id
            activity.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(activity, view, manga.id).toBundle()
            )
        }

        /**
         * Only progress tiles use reading progress. A known last-read volume opens that volume's
         * detail screen. Any other tap opens the series screen, and it jumps to the last-read
         * chapter only for a progress tile with a chapter of 0 or more.
         */
        @JvmStatic
        fun handleSeriesClick(
            activity: HomeActivity,
            series: Series,
            position: Int,
            rowTitle: String?,
            viewType: SCROLLER_VIEW_TYPE?
        ) {
            val bundle = series.analyticsBundle()
            AppUtils.logSelectContent(
                activity, position.toString(), rowTitle?.uppercase(Locale.ROOT), "Home", "SeriesTile", bundle
            )
            var lastReadChapter: Int
            // Example: a progress tile with volume -1 and chapter 12 opens the series screen with
            // the jump flag; with chapter -1 it opens it without the flag; a tile of any other
            // type never sets the flag.
            if (viewType == SCROLLER_VIEW_TYPE.SERIES_PROGRESS) {
                if (series.lastReadVolume >= 0) {
                    val intent = Intent(activity, MangaDetailLiveDataActivity::class.java)
                    intent.putExtra("MANGA_DETAIL_EXTRA_SERIES_ID", series.id)
                    intent.putExtra("MANGA_DETAIL_EXTRA_MANGA_VOL", series.lastReadVolume)
                    activity.startActivity(intent)
                    return
                }
                lastReadChapter = series.lastReadChapter
                if (lastReadChapter < 0) {
                    lastReadChapter = -1
                }
            } else {
                lastReadChapter = -1
            }
            val intent = Intent(activity, SeriesViewLiveDataActivity::class.java)
            val slug = series.slug
            // The slug is preferred over the numeric id when present; both go in the same extra.
            intent.putExtra("SERIES_VIEW_EXTRA_SERIES_ID", if (slug == null) series.id else slug)
            if (lastReadChapter >= 0 && viewType == SCROLLER_VIEW_TYPE.SERIES_PROGRESS) {
                intent.putExtra("SERIES_VIEW_EXTRA_JUMP_TO_LAST_READ_CHAPTER", true)
            }
            activity.startActivity(intent)
        }
    }
}
