/*
 * The Factory reads only column 0, so cursors must come from its projection, which puts id first;
 * a null id gives a null commonId.
 */
package unnamed

import android.database.Cursor

/** The series a manga belongs to, as the older detail page reads it: its id, which its manga name. */
class SeriesData(@JvmField val commonId: String?) {

    class Factory {
        fun getProjection(): Array<String> = arrayOf("id")

        fun fromCursor(cursor: Cursor): SeriesData = SeriesData(cursor.getString(0))
    }

    companion object {
        @JvmField
        val FACTORY = Factory()
    }
}
