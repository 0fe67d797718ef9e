/*
 * Opens the manga detail activity for a tapped chapter, passing its id and series id as String
 * extras.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.ixlator.android.vizmangalib.activities.MangaDetailLiveDataActivity

/** The latest chapters' taps: a chapter opens on its detail screen. */
class LatestChapterListener(private val activity: Activity, private val kind: Int) : (Manga) -> Unit {
    override fun invoke(chapter: Manga) {
        val intent = Intent(activity, MangaDetailLiveDataActivity::class.java)
        // The extras come straight from Manga; a null seriesId is put as a null extra.
        intent.putExtra("MANGA_DETAIL_EXTRA_MANGA_ID", chapter.id)
        intent.putExtra("MANGA_DETAIL_EXTRA_SERIES_ID", chapter.seriesId)
        activity.startActivity(intent)
    }
}
