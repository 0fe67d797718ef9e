/*
 * Builds one store row's view from the store_row layout and fills its tile strip from a manga
 * cursor, one tile per cursor row. The header shows the row's series title when it has one, else
 * the row's own name.
 */
package unnamed

import android.content.Intent
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixlator.android.R
import com.ixlator.android.vizmangalib.activities.MangaDetailLiveDataActivity

/** The view of one store row: its header and a tile per manga; a tile opens its detail page. */
class StoreRowViewHolder(private val activity: FragmentActivity) {
    /**
     * Inflated without a parent, so it can be handed to the list later.
     */
    @JvmField val view: View = LayoutInflater.from(activity).inflate(R.layout.store_row, null, false)
    private val header: TextView = view.requireViewById(R.id.store_row_title)
    private val tiles: LinearLayout = view.requireViewById(R.id.store_row_tiles)

    fun setHeader(row: StoreRow) {
        header.text = row.seriesTitle ?: row.name
    }

    /** Shows the manga of the row's cursor. */
    fun bind(data: Cursor) {
        // Removes earlier tiles and scrolls back to the start, so a reused row shows only the new
        // cursor's manga from its first tile.
        tiles.removeAllViews()
        (view.findViewById<HorizontalScrollView>(R.id.store_row_scroller)).scrollTo(0, 0)
        // An empty cursor leaves the row with no tiles.
        if (!data.moveToFirst()) {
            return
        }
        do {
            val manga = Manga.fromCursor(data)
            val tile = LayoutInflater.from(activity).inflate(R.layout.store_row_tile, tiles, false)
            tile.requireViewById<TextView>(R.id.store_tile_title).text = manga.displayTitle
            val cover = tile.requireViewById<ImageView>(R.id.store_tile_cover)
            PrefUtils.getImageLoader().load(cover, manga.coverUrl)
            // Each listener captures its own manga, so a tap opens that tile's detail page by id.
            tile.setOnClickListener {
                val intent = Intent(activity, MangaDetailLiveDataActivity::class.java)
                intent.putExtra("MANGA_DETAIL_EXTRA_MANGA_ID", manga.id)
                activity.startActivity(intent)
            }
            tiles.addView(tile)
        } while (data.moveToNext())
    }
}
