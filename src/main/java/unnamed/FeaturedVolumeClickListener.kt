/*
 * Opens MangaDetailLiveDataActivity from the holder's activity and passes the volume's id under
 * MANGA_DETAIL_EXTRA_MANGA_ID. The tapped view itself is not read.
 */
package unnamed

import android.content.Intent
import android.view.View
import com.ixlator.android.vizmangalib.activities.MangaDetailLiveDataActivity
import com.ixlator.android.vizmangalib.fragments.StoreFeaturedVolumeFragment

/** A tap on the store's featured header opens the volume's detail page. */
class FeaturedVolumeClickListener(
    private val holder: StoreFeaturedVolumeFragment.StoreFeaturedHeaderHolder,
    private val volume: MangaVolume
) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(holder.activity, MangaDetailLiveDataActivity::class.java)
        intent.putExtra("MANGA_DETAIL_EXTRA_MANGA_ID", volume.id)
        holder.activity.startActivity(intent)
    }
}
