/*
 * Routes the reader's messages by type through dispatch: to the page mode, a background tap-area
 * load, the last-read store or analytics. A tapped area's action becomes a one-shot event. Tap
 * areas come from the backend as JSON and are posted from a worker thread, so observers get them
 * on the main thread. dispatch writes events with setValue, so it must be called on the main
 * thread.
 */
package unnamed

import android.app.Application
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixlator.android.vizmangalib.ui.ClickableAction
import com.ixlator.android.vizmangalib.ui.ClickableArea
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException

/**
 * The reader's view model. It takes the reader's messages through dispatch: the page mode, the
 * manga whose pages show (its tap areas are then loaded), the position the reader opened at (kept
 * as the last read page) and the analytics attributes of the opening. `state` is the manga loaded
 * by LoadMangaTask, `events` the actions of tapped page areas, `areas` the tap areas of the pages.
 */
class PageViewState(application: Application) : AndroidViewModel(application) {

    @JvmField
    val state: MutableLiveData<ReaderState> = MutableLiveData()

    @JvmField
    val events: MutableLiveData<ClickableAction?> = MutableLiveData()

    @JvmField
    val areas: MutableLiveData<List<ClickableArea>> = MutableLiveData()

    /** 1: one page at a time, 2: two-page spreads. */
    var pageMode = 1

    fun dispatch(message: Any) {
        when (message) {
            is PageModeState -> pageMode = message.mode
            is PageChangedState -> if (message.remote) {
                // postValue is needed because the load runs on the IO dispatcher; viewModelScope
                // cancels the load when the view model is cleared.
                viewModelScope.launch(Dispatchers.IO) { areas.postValue(loadAreas(message.mangaId)) }
            }
            is ReaderOpenedState -> LastReadPageStore.saveLastReadPage(
                getApplication(), message.page, message.landscape, message.mangaId, message.seriesId,
                message.seriesVanityUrl, message.label, message.volume, message.chapterX10, message.numPages, false
            )
            is ReaderExtrasState -> AppUtils.logAnalyticsEvent(getApplication(), AnalyticsEventType.READER_OPEN, message.attributes)
            is ClickableAction -> {
                // Delivered once: a reader made again (after a rotation) does not act on it again.
                events.value = message
                // Observers get the action and then null in turn, so they must skip null values.
                events.value = null
            }
        }
    }

    /** The tap areas of a manga's pages from the backend; none when it cannot be asked. */
    private fun loadAreas(mangaId: String): List<ClickableArea> = try {
        // The manga id is sent as the id parameter with no extra headers, and the answer must hold
        // an areas array.
        val list = ApiClient.request("GET", AREAS_URL, listOf(NameValuePair("id", mangaId)), emptyMap())
            .getJSONArray("areas")
        (0 until list.length()).map { i ->
            val area = list.getJSONObject(i)
            // Each entry needs page, left, top, right, bottom, action and value, or the whole list
            // fails; priority defaults to 0.
            ClickableArea(
                area.getInt("page"), area.optInt("priority", 0),
                Rect(area.getInt("left"), area.getInt("top"), area.getInt("right"), area.getInt("bottom")),
                ClickableAction(area.getString("action"), area.getString("value"))
            )
        }
    } catch (e: RuntimeException) {
        // RuntimeException covers request failures such as NetworkRequestException. A single bad
        // entry also empties the whole list.
        Log.w("PageViewState", "No tap areas for $mangaId", e)
        emptyList()
    } catch (e: JSONException) {
        Log.w("PageViewState", "No tap areas for $mangaId", e)
        emptyList()
    }

    companion object {
        const val AREAS_URL = "https://api.service.example/manga/areas"
    }
}

/** The manga the reader shows, the one after it in its series and its parent (null when none), and its bookmark (-1 none). */
class ReaderState(val current: Manga?, val next: Manga?, val parent: Manga?, val bookmarkPage: Int)

/** 1: one page at a time, 2: two-page spreads. */
class PageModeState(val mode: Int)

/** The reader shows the pages of this manga, from the backend when remote. */
class PageChangedState(val mangaId: String, val remote: Boolean)

/** The reader opened at this page (single-page units). */
class ReaderOpenedState(
    val page: Int, val landscape: Boolean, val mangaId: String, val seriesId: String?, val seriesVanityUrl: String?,
    val label: String?, val volume: Int, val chapterX10: Int, val numPages: Int
)

/** The analytics attributes of the reader's opening. */
class ReaderExtrasState(val attributes: Bundle?)
