/*
 * Shows a horizontal row of volume covers on the home feed. init picks the on-sale or the full
 * list from HomeFeedViewModel, observes it into the adapter and hides the row while it is empty.
 * Taps report the manga, section ordinal, row view, position and title through onManga.
 */
package unnamed

import android.view.View
import androidx.lifecycle.LifecycleOwner

/** A row of volume covers: those on sale now, or the newest ones. */
class MangaRow(
    section: HomeSection,
    refresh: () -> Unit,
    homeViewModel: HomeFeedViewModel,
    owner: LifecycleOwner,
    columns: Int,
    offset: Double,
    title: String,
    private val onManga: (Manga, Int, View, Int, String?) -> Unit
) : HomeRow(section, refresh) {

    private var rowView: View? = null

    /**
     * Cells are 1.5 times as tall as they are wide. rowView!! throws if a cell is tapped before
     * onViewBuilt has stored the view.
     */
    override val adapter = ScrollerMangaAdapter(cellWidth(columns, offset), 1.5) { manga, position ->
        onManga(manga, section.ordinal, rowView!!, position, this.title)
    }

    init {
        this.title = title
        // Only ON_SALE reads currentManga; every other section shows allManga.
        val manga = if (section == HomeSection.ON_SALE) homeViewModel.currentManga else homeViewModel.allManga
        manga.observe(owner) { list ->
            adapter.items = list
            showWhen(list.isNotEmpty())
        }
    }

    override fun onViewBuilt(view: View) {
        rowView = view
    }
}
