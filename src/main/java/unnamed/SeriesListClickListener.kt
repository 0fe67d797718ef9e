/*
 * Starts an activity from the fragment's context when a no-content button is tapped, choosing the
 * target by kind.
 */
package unnamed

import android.content.Intent
import android.view.View
import com.ixlator.android.vizmangalib.account.view.activity.BaseAccountActivity
import com.ixlator.android.vizmangalib.serieslist.view.activity.BrowseActivity

/** The series list's no-content buttons: 0 browses every series, 1 opens the account screen to sign in. */
class SeriesListClickListener(private val fragment: SeriesListFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val context = fragment.requireContext()
        // Only kind 0 browses; every other value, not just 1, opens the account screen.
        val intent = if (kind == 0) {
            Intent(context, BrowseActivity::class.java).putExtra("SERIES_LIST_EXTRA_CONTEXT", "SERIES_LIST_EXTRA_CONTEXT_BROWSE")
        } else {
            Intent(context, BaseAccountActivity::class.java)
        }
        fragment.startActivity(intent)
    }
}
