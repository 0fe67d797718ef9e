/*
 * Opens an announcement's link through PrefUtils.openUri when the view is tapped; the second
 * constructor takes the announcement and the activity from the store fragment.
 */
package unnamed

import android.app.Activity
import android.view.View
import com.ixlator.android.vizmangalib.fragments.StoreScrollersFragment
import java.net.URI

/** A tap on an announcement opens its link. */
class AnnouncementClickListener(private val announcement: Announcement?, private val activity: Activity) : View.OnClickListener {

    /** The store's announcement header. */
    constructor(fragment: StoreScrollersFragment) : this(fragment.announcementInfo, fragment.requireActivity())

    /**
     * A null announcement or link makes the tap do nothing; URI.create throws
     * IllegalArgumentException on a malformed link.
     */
    override fun onClick(view: View) {
        val url = announcement?.url ?: return
        PrefUtils.openUri(activity, URI.create(url), false)
    }
}
