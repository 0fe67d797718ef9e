/*
 * A function object whose invoke takes the new favourite state and acts by kind, through the
 * fragment's MangaViewModel.
 */
package unnamed

import com.ixlator.android.R

/**
 * The detail page's favourite button, by kind: 7 observes the favourite state of the series of
 * the next chapter (value: its NextChapterInfo) and shows it; 8 is the button's action for a
 * series (value: a SeriesWrapperWithComputedCols's series), given the new state.
 */
class ReferenceAdapter(private val kind: Int, private val fragment: MangaDetailFragment, private val value: Any) :
    (Any?) -> Any? {
    override fun invoke(state: Any?): Any? {
        // A null or non-Boolean state throws here, before kind is checked.
        val favorite = state as Boolean
        val viewModel = fragment.mangaViewModelLazy.value as MangaViewModel
        when (kind) {
            7 -> {
                fragment.hasPendingState = favorite
                val button = fragment.binding.favoriteSection.primary
                button.text = if (favorite) "Favorited" else "Add Favorite"
                button.setIconResource(if (favorite) R.drawable.ic_favorite else R.drawable.ic_favorite_open)
                // When vanityUrl holds no series, the button keeps whatever click listener it had
                // before.
                val series = viewModel.vanityUrl.value.value
                if (series != null) {
                    // The listener sets the favourite to the state it is given, for the series
                    // read at bind time.
                    button.setOnClickListener(FavoriteClickListener(favorite, button) { viewModel.setFavorite(series, it as Boolean) })
                }
            }
            // value must be a Series here, or the cast throws.
            8 -> viewModel.setFavorite((value as Series).vanityUrl, favorite)
            else -> throw IllegalArgumentException("Unknown kind $kind")
        }
        return Unit
    }
}
