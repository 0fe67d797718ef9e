/*
 * Calls the Home activity's refreshContent whenever it is run or posted.
 */
package unnamed

import com.ixlator.android.vizmangalib.activities.HomeActivity

/** Home's delayed refresh. */
class HomeRunnable(private val activity: HomeActivity, private val caseId: Int) : Runnable {
    override fun run() {
        activity.refreshContent()
    }
}
