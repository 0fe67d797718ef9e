package unnamed

import android.content.Intent
import com.ixlator.android.vizmangalib.activities.MangaDetailLiveDataActivity

/** A volume tile of the detail page (caseId 0) opens that volume's detail page. */
class MangaDetailCallback(private val fragment: MangaDetailFragment, private val caseId: Int) : CoroutineFunction {
    override fun invoke(item: Any) {
        if (caseId != 0) {
            throw IllegalArgumentException("Unknown case $caseId")
        }
        val manga = item as Manga
        val intent = Intent(fragment.requireActivity(), MangaDetailLiveDataActivity::class.java)
        intent.putExtra("MANGA_DETAIL_EXTRA_MANGA_ID", manga.id)
        fragment.startActivity(intent)
    }
}
