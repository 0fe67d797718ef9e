/*
 * Builds the sort radio group and the genre list from a shared SeriesListVM and sends each change
 * back as an intent. The sort choice is set once, from sortOptionView. The genre list is rebuilt
 * on every listStateView emission, and its click listener is bound to that emission's items.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.viewmodels.SeriesListVM

/**
 * The series list's filter, in the filter sheet the list shows: its sort (A-Z or recent) and its
 * genre (one, or All Genres). It works on the view model of the series list the sheet belongs to.
 */
class FilterListFragment : Fragment() {

    /**
     * Two requireParentFragment calls reach the grandparent fragment, so this fragment and the
     * series list share one view model. Without that nesting the call throws.
     */
    private val viewModel: SeriesListVM by viewModels(ownerProducer = { requireParentFragment().requireParentFragment() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_filter_list, container, false)
        val sort = view.requireViewById<RadioGroup>(R.id.filter_sort)
        // Sort option 1 checks recent. Any other value, including null before the first value
        // arrives, checks A-Z.
        sort.check(if (viewModel.sortOptionView.value == 1) R.id.filter_sort_recent else R.id.filter_sort_alpha)
        // The listener is attached after check, so setting the initial choice sends no SortIntent.
        sort.setOnCheckedChangeListener { _, checkedId ->
            viewModel.onIntent(SortIntent(if (checkedId == R.id.filter_sort_recent) 1 else 0))
        }
        val genres = view.requireViewById<ListView>(R.id.filter_genres)
        viewModel.listStateView.observe(viewLifecycleOwner) { state ->
            val items = state.tags.filterIsInstance<GenreItem>()
            genres.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, items.map { it.name })
            genres.choiceMode = ListView.CHOICE_MODE_SINGLE
            // Checks the first selected genre. When none is selected, indexOfFirst gives -1 and
            // nothing is checked.
            items.indexOfFirst { it.selected }.let { if (it >= 0) genres.setItemChecked(it, true) }
            // A click sends that genre's name as a toggle, and the next emission rebuilds the list
            // with the new selection.
            genres.setOnItemClickListener { _, _, position, _ -> viewModel.onIntent(GenreToggleIntent(items[position].name)) }
        }
        return view
    }
}
