/*
 * Builds one lazily made part of a MangaDetailFragment per kind; the fragment's lazy delegates
 * call invoke.
 */
package unnamed

import androidx.lifecycle.ViewModelProvider
import com.ixlator.android.vizmangalib.mangadetail.viewmodel.MangaDetailViewModel

/**
 * The lazily made parts of a MangaDetailFragment, by kind: 0 its MangaDetailViewModel, 1 its
 * MangaViewModel (favourites), 2 the adapter of the recommended series, 3 the adapter of the
 * series' other volumes.
 */
class MangaDetailInitializer(private val fragment: MangaDetailFragment, private val kind: Int) : () -> Any {
    /**
     * ViewModelProvider(fragment) scopes the view models to the fragment, so repeated calls return
     * the same instance. Any kind other than 0, 1 or 2 builds a MangaDetailAdapter, and the
     * adapters take their click handlers from the fragment when they are built.
     */
    override fun invoke(): Any = when (kind) {
        0 -> ViewModelProvider(fragment)[MangaDetailViewModel::class.java]
        1 -> ViewModelProvider(fragment)[MangaViewModel::class.java]
        2 -> SeriesAdapter(fragment.itemClickHandler)
        else -> MangaDetailAdapter(fragment.requireActivity(), fragment.itemClickHandler, fragment.detailCallback)
    }
}
