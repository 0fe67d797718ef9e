/*
 * Listeners and callbacks of the series page, each given the activity and reading the view model
 * or binding when it fires. The Read button and the last-read link pick rows from the view model's
 * current volumes list, so they do nothing until that list is loaded. The favorite toggle checks
 * for a signed-in user on each call and writes through UserDataStore. The tab strategy must get
 * the same tab list as the pager, so that titles and pages agree.
 */
package unnamed

import android.content.Intent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity
import com.google.firebase.auth.FirebaseAuth

/** The series page's description (kind 2): links open in the browser. */
class SeriesWebViewClient(private val activity: SeriesViewLiveDataActivity, private val kind: Int) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Every navigation is handed to an outside viewer, and returning true keeps the WebView
        // from loading it.
        activity.startActivity(Intent(Intent.ACTION_VIEW, request.url))
        return true
    }
}

/** The one-shot series' Read button (kind 7): opens its one volume. */
class ActivityClickListener(private val activity: SeriesViewLiveDataActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        @Suppress("UNCHECKED_CAST")
        val volume = (activity.getViewModel().volumes.value as List<SeriesPageRow>?)?.firstOrNull() ?: return
        activity.openManga(volume.manga)
    }
}

/** The series page's last-read link (kind 14): goes to the chapter read last, or opens the volume read last. */
class SeriesClickListener(private val kind: Int, private val activity: SeriesViewLiveDataActivity, private val series: SeriesInfo) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // A negative chapter id means no chapter was read, so the volume read last is used
        // instead.
        if (series.lastReadChapterId >= 0) {
            activity.jumpToLastReadChapter()
        } else {
            // The volume is matched by rowId, the manga table's _id; with no match, the tap does
            // nothing.
            @Suppress("UNCHECKED_CAST")
            val volume = (activity.getViewModel().volumes.value as List<SeriesPageRow>?)
                ?.firstOrNull { it.manga.rowId == series.lastReadVolumeId } ?: return
            activity.openManga(volume.manga)
        }
    }
}

/**
 * Marks the series a favorite of the signed-in user, or not: kind 15 before the user's document
 * of the series is known (it is then named by the series key), 16 with its id. Without a user it
 * says so and keeps nothing.
 */
class FavoriteToggle(private val kind: Int, private val activity: SeriesViewLiveDataActivity, private val target: Any) : (Any?) -> Any? {
    override fun invoke(favorited: Any?): Any? {
        if (FirebaseAuth.getInstance().currentUser == null) {
            Toast.makeText(activity, R.string.favorites_not_logged_in, Toast.LENGTH_LONG).show()
            // the button shows the state it had
            val button = activity.binding.header.favoriteButton
            button.text = "Add Favorite"
            button.setIconResource(R.drawable.ic_favorite_open)
            // The button is re-wired to call this toggle again, so a tap after signing in tries
            // anew.
            button.setOnClickListener(FavoriteClickListener(false, button, this))
            return Unit
        }
        val documentId = if (kind == 16) target as String else activity.seriesKey
        // favorited must be a Boolean; the cast throws on anything else.
        UserDataStore(0).setFavoriteSeries(activity, activity.seriesKey, documentId, favorited as Boolean)
        return Unit
    }
}

/** The series page's app bar (kind 0): the toolbar shows the title once the header is scrolled away. */
class AppBarOffsetListener(private val activity: SeriesViewLiveDataActivity, private val kind: Int) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val header = activity.binding.header.root
        // verticalOffset is 0 when the bar is expanded and goes negative as it collapses. With a
        // 600 px header, an offset of -600 shows the title and -300 does not. A height of 0 before
        // layout keeps the title hidden.
        val collapsed = header.height > 0 && -verticalOffset >= header.height
        activity.supportActionBar?.setDisplayShowTitleEnabled(collapsed)
    }
}

/** The series page's tabs (kind 21): each named by its tab and list state, and tagged with its tab. */
class TabTitleStrategy(private val kind: Int, private val activity: SeriesViewLiveDataActivity, private val tabs: List<*>) :
    TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val seriesTab = tabs[position] as SeriesTab
        // The tag lets each of the TabLayout's tabs be mapped back to its SeriesTab.
        tab.setTag(seriesTab)
        tab.setText(activity.tabLabel(seriesTab))
    }
}

/** The series page's toolbar: an up arrow back to where the page was opened from. */
object ToolbarSetup {
    @JvmStatic
    fun apply(activity: SeriesViewLiveDataActivity) {
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
