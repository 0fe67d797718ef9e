/*
 * Wraps one volume and its handlers as a click listener; callers from Java may leave out the buy
 * handler.
 */
package unnamed

import android.view.View

/** The preview or buy button of a volume: reads it, or buys it when a buy handler is given. */
class VolumeButtonClickListener @JvmOverloads constructor(
    private val readHandler: ResultCallback,
    private val manga: Manga,
    private val buyHandler: ResultCallback? = null
) : View.OnClickListener {
    /**
     * When a buy handler is present, the read handler is never called.
     */
    override fun onClick(view: View) {
        (buyHandler ?: readHandler).invoke(manga)
    }
}
