/*
 * Observes one LiveData per kind. Kind 0 copies the emitted list into a new mutable list for the
 * continue-reading adapter, so changes the adapter makes never reach the emitted list. Any other
 * kind passes the size of the emitted set to updateSelectionTitle. A value of the other type
 * throws ClassCastException.
 */
package unnamed

import androidx.lifecycle.Observer
import com.ixlator.android.vizmangalib.continuereading.view.activity.ContinueReadingActivity

/** The continue-reading screen's observers: kind 0 puts the list in the grid, 1 titles the selection. */
class ActivityObserver(val activity: ContinueReadingActivity, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (kind == 0) {
            activity.mContinueAdapter.items = (value as List<Series>).toMutableList()
        } else {
            activity.updateSelectionTitle((value as Set<*>).size)
        }
    }
}
