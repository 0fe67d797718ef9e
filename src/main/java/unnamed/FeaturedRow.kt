/*
 * A Home row that observes one series' chapter list and shows a slice of it. loadSeries swaps the
 * observed LiveData when the series changes. Each emission trims the list to the chapter offsets
 * and hides the row when nothing is left. A tap on a cell forwards the manga, the section's
 * ordinal, the row view saved in onViewBuilt, the position and the row title to onManga.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Chapters of the featured series, between the chapter offsets Home is given. */
class FeaturedRow(
    section: HomeSection,
    refresh: () -> Unit,
    val context: Context,
    val homeViewModel: HomeFeedViewModel,
    private val chapterFeedViewModel: ChapterFeedViewModel,
    private val owner: LifecycleOwner,
    columns: Int,
    offset: Double,
    private val onManga: (Manga, Int, View, Int, String?) -> Unit
) : HomeRow(section, refresh) {

    /** The first chapter shown, counted from the newest. */
    var chapterOffsetStart = 0

    /** The chapter after the last one shown, counted from the newest; 0 shows them all. */
    var chapterOffsetEnd = 0

    private var seriesId: String? = null
    private var chapters: LiveData<List<Manga>>? = null
    private var rowView: View? = null

    override val adapter = ScrollerMangaAdapter(cellWidth(columns, offset), 1.5) { manga, position ->
        onManga(manga, section.ordinal, rowView!!, position, title)
    }

    /** Shows the chapters of the series; another series replaces the one shown. */
    fun loadSeries(seriesId: String) {
        // Asking for the same series again keeps the existing observer instead of subscribing a
        // second time.
        if (seriesId == this.seriesId) {
            return
        }
        this.seriesId = seriesId
        // The old series' observer is removed first so that its emissions can no longer overwrite
        // the items.
        chapters?.removeObservers(owner)
        chapters = chapterFeedViewModel.chapters(seriesId).also { live ->
            live.observe(owner) { list ->
                val end = if (chapterOffsetEnd > 0) minOf(chapterOffsetEnd, list.size) else list.size
                adapter.items = if (chapterOffsetStart < end) list.subList(chapterOffsetStart, end) else emptyList()
                showWhen(adapter.items.isNotEmpty())
            }
        }
    }

    override fun onViewBuilt(view: View) {
        rowView = view
    }
}
