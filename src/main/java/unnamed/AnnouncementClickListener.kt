package unnamed

import android.view.View
import com.ixlator.android.vizmangalib.activities.HomeActivity
import java.net.URI

/** A tap on Home's announcement opens its link. */
class AnnouncementClickListener(private val announcement: Announcement, private val activity: HomeActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val url = announcement.url ?: return
        PrefUtils.openUri(activity, URI.create(url), false)
    }
}
