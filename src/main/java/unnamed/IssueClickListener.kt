/*
 * Starts the subscription detail activity for one issue, using the context of the view holder it
 * was built with.
 */
package unnamed

import android.content.Intent
import android.view.View
import com.ixlator.android.vizmangalib.activities.SubscriptionMangaDetailActivity
import com.ixlator.android.vizmangalib.fragments.SubscriptionMangaDetailFragment

/** A tap on an issue's details (where they are clickable) opens the issue's detail page. */
class IssueClickListener(private val views: SubscriptionMangaDetailFragment.DetailViewHolder, private val issue: MangaIssue) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(views.context, SubscriptionMangaDetailActivity::class.java)
        // The id is put as a Long, so the receiving activity has to read MANGA_ID as a long.
        intent.putExtra("MANGA_ID", issue.id.toLong())
        views.context.startActivity(intent)
    }
}
