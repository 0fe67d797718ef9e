/*
 * Turns a button tap into a call of handler with the manga held by info, whichever of the two
 * holder types info is. Any other info type throws IllegalArgumentException on the tap, not at
 * construction.
 */
package unnamed

import android.view.View

/**
 * A read or buy button of the detail page: hands the manga of info (a MangaVolumeInfo or a
 * NextChapterInfo) to handler. kind says which button (0 and 2 read, 1 and 3 buy).
 */
class ReadActionInvoker(private val handler: ResultCallback, private val info: Any, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val manga = when (info) {
            is MangaVolumeInfo -> info.getManga()
            is NextChapterInfo -> info.manga!!
            else -> throw IllegalArgumentException("No manga in $info")
        }
        handler.invoke(manga)
    }
}
