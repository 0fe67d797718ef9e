/*
 * Opens a volume's detail page when its tile is tapped. The item is cast to Manga, and its id is
 * passed to MangaDetailLiveDataActivity as MANGA_DETAIL_EXTRA_MANGA_ID.
 */
package unnamed

import android.content.Intent
import com.ixlator.android.vizmangalib.activities.MangaDetailLiveDataActivity

/** A volume tile of the detail page (kind 0) opens that volume's detail page. */
class MangaDetailCallback(private val fragment: MangaDetailFragment, private val kind: Int) : CoroutineFunction {
    override fun invoke(item: Any) {
        // Only kind 0 works: any other kind throws on every tap.
        if (kind != 0) {
            throw IllegalArgumentException("Unknown kind $kind")
        }
        val manga = item as Manga
        val intent = Intent(fragment.requireActivity(), MangaDetailLiveDataActivity::class.java)
        intent.putExtra("MANGA_DETAIL_EXTRA_MANGA_ID", manga.id)
        fragment.startActivity(intent)
    }
}
