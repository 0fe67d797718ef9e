/*
 * Builds the series page from a SeriesViewVM that outlives recreation: onCreate takes the series
 * key from the intent, observes the view model's header details, tabs, genres and loading state,
 * and opens the series there unless it already holds it. Observed values go to SeriesViewObserver
 * instances, which also get the user's series document from a Firestore snapshot listener kept
 * from onStart to onStop. When loading first ends, isLoaded is set and, if the intent asked, the
 * chapter list is shown at the chapter read last. Tab taps store the page in the view model; a
 * second tap on Chapters or Volumes toggles the sort and relabels the tab.
 */
package com.ixlator.android.vizmangalib.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.ListenerRegistration
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.series.genres.view.viewholder.SeriesViewGenreListViewHolder
import com.ixlator.android.vizmangalib.viewmodels.SeriesViewVM
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ActivitySeriesViewBinding
import unnamed.BackgroundTask
import unnamed.BaseActivity
import unnamed.HolderAdapter
import unnamed.Manga
import unnamed.ObserverAdapter
import unnamed.OpenSeriesEvent
import unnamed.PackageInfoProvider
import unnamed.SeriesPageRow
import unnamed.SeriesPagerAdapter
import unnamed.SeriesTab
import unnamed.SeriesViewObserver
import unnamed.SortTarget
import unnamed.SortToggleEvent
import unnamed.SwitchRunnable
import unnamed.TabState
import unnamed.UserDataStore
import unnamed.ViewContext
import javax.inject.Inject

/**
 * The series page: the series' header (cover, title, tagline, description, rating, genres,
 * favorite button), what the user read last, and tabs of its volumes, chapters and the series
 * like it. Extras: SERIES_VIEW_EXTRA_SERIES_ID (the series' key), and
 * SERIES_VIEW_EXTRA_JUMP_TO_LAST_READ_CHAPTER to open on the chapter read last.
 */
@AndroidEntryPoint
class SeriesViewLiveDataActivity : BaseActivity() {

    /**
     * viewModels() ties the instance to this activity's ViewModel store, so the same SeriesViewVM
     * and the series it loaded survive a rotation.
     */
    @JvmField
    val viewModel: Lazy<SeriesViewVM> = viewModels<SeriesViewVM>()

    lateinit var binding: ActivitySeriesViewBinding

    @Inject
    lateinit var androidResources: PackageInfoProvider

    lateinit var seriesKey: String

    /** What the page was opened to do besides showing the series: "follow" makes it a favorite. */
    lateinit var launchAction: String

    @JvmField
    var isFavorited = false

    @JvmField
    var followHandled = false

    /** The tabs and their lists are there. */
    @JvmField
    var isLoaded = false

    /**
     * Read once from the intent in onCreate and used only when the first load ends.
     */
    private var jumpToLastRead = false

    /**
     * Set in onStart and removed in onStop, so the Firestore listener runs only while the page is
     * visible.
     */
    private var userDocumentListener: ListenerRegistration? = null

    @JvmField
    val genreAdapter: Lazy<HolderAdapter> = lazy { BackgroundTask(this, 23).invoke() as HolderAdapter }

    /** A tab keeps the page the user is on; a second tap on Chapters or Volumes flips its order. */
    @JvmField
    val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // Kept in the view model so the chosen tab outlives recreation.
            getViewModel().selectedPage = tab.position
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
            // Every tab's tag must be a SeriesTab, or this cast throws.
            val seriesTab = tab.tag as SeriesTab
            val target = when (seriesTab) {
                SeriesTab.CHAPTERS -> SortTarget.CHAPTERS
                SeriesTab.VOLUMES -> SortTarget.VOLUMES
                // More Like This has no sort order, so reselecting it sends no event and keeps its
                // label.
                SeriesTab.MORE_LIKE_THIS -> return
            }
            getViewModel().onEvent(SortToggleEvent(target))
            // tabLabel asks the view model again, so the text follows the sort state it holds
            // after the event.
            tab.setText(tabLabel(seriesTab))
        }
    }

    fun getViewModel(): SeriesViewVM = viewModel.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySeriesViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val key = intent.getStringExtra("SERIES_VIEW_EXTRA_SERIES_ID")
        // Without a series key there is nothing to show, so the page closes at once.
        if (key == null) {
            // Calling finish() in onCreate sends Android straight to onDestroy, so onStart never
            // reads the unset seriesKey.
            finish()
            return
        }
        seriesKey = key
        // An absent launch action becomes the empty string, so launchAction is always set past
        // this point.
        launchAction = intent.getStringExtra("SERIES_VIEW_EXTRA_LAUNCH_ACTION") ?: ""
        jumpToLastRead = intent.getBooleanExtra("SERIES_VIEW_EXTRA_JUMP_TO_LAST_READ_CHAPTER", false)

        val viewModel = getViewModel()
        viewModel.series.map { it.details }.observe(this, ObserverAdapter(SeriesViewObserver(this, 0), 0))
        viewModel.tabs.observe(this, ObserverAdapter(SeriesViewObserver(this, 1), 1))
        // distinctUntilChanged passes a genre list on only when it differs by equals from the last
        // one, so the chips are not rebound when other series fields change.
        viewModel.series.map { it.genres }.distinctUntilChanged().observe(this, ObserverAdapter(SeriesViewObserver(this, 2), 2))
        viewModel.loading.observe(this) { state ->
            if (!state.loading && !isLoaded) {
                isLoaded = true
                if (jumpToLastRead) {
                    jumpToLastReadChapter()
                }
            }
        }
        // The empty observer only keeps trackingFlow active; a LiveData runs its upstream work
        // only while it has an active observer.
        viewModel.trackingFlow.observe(this) { }
        viewModel.trackView(ViewContext.SERIES, false)
        // After recreation the view model already holds this series, so the event is sent only
        // when it holds another one or none, which avoids a second load.
        if (viewModel.selectedSeriesId != seriesKey) {
            viewModel.onEvent(OpenSeriesEvent(seriesKey, ViewContext.SERIES))
        }
    }

    override fun onStart() {
        super.onStart()
        // the user's document of the series: whether it is a favorite
        userDocumentListener = UserDataStore.seriesDocument(seriesKey)?.addSnapshotListener { document, _ ->
            if (document != null) {
                SeriesViewObserver(this, 3).invoke(document)
            }
        }
    }

    override fun onStop() {
        // Removed before super.onStop and nulled, so the next onStart adds exactly one new
        // listener.
        userDocumentListener?.remove()
        userDocumentListener = null
        super.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's up arrow just closes the page, returning to whatever opened it.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** A genre chip of the header; a tap opens Browse for the genre. */
    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): SeriesViewGenreListViewHolder =
        SeriesViewGenreListViewHolder(inflater.inflate(R.layout.series_genre_chip, parent, false), SeriesViewObserver(this, 4))

    /** A tab's name, with the order arrow when its list has rows. */
    fun tabLabel(tab: SeriesTab): String {
        // Rows are null until a list has loaded: chapters still null give LOADING, an empty list
        // gives EMPTY, three chapters give LOADED; the view model then builds the text from tab
        // and state.
        val rows = when (tab) {
            SeriesTab.CHAPTERS -> getViewModel().chapters.value
            SeriesTab.VOLUMES -> getViewModel().volumes.value
            SeriesTab.MORE_LIKE_THIS -> getViewModel().series.value?.moreLikeThis
        } as List<*>?
        val state = if (rows == null) TabState.LOADING else if (rows.isEmpty()) TabState.EMPTY else TabState.LOADED
        return getViewModel().tabLabel(tab, state)
    }

    /** Shows the Read Chapters tab at the chapter read last. */
    fun jumpToLastReadChapter() {
        // Without loaded details there is no chapter to jump to.
        val series = getViewModel().series.value?.details?.series ?: return
        // A negative lastReadChapterId means no chapter has been read, so the page stays on its
        // current tab.
        if (series.lastReadChapterId < 0) {
            return
        }
        // Posted to the tabs' queue so the switch runs after pending layout; the scroll below runs
        // now and is skipped while the pager has no adapter.
        binding.tabs.post(SwitchRunnable(this, 8))
        (binding.pager.adapter as SeriesPagerAdapter?)?.scrollToManga(SeriesTab.CHAPTERS, series.lastReadChapterId)
    }

    /** Opens a volume or chapter of the series on its detail screen. */
    fun openManga(manga: Manga) {
        // Both the manga's id and its series id go to the detail screen.
        val intent = Intent(this, MangaDetailLiveDataActivity::class.java)
        intent.putExtra("MANGA_DETAIL_EXTRA_MANGA_ID", manga.id)
        intent.putExtra("MANGA_DETAIL_EXTRA_SERIES_ID", manga.seriesId)
        startActivity(intent)
    }
}
