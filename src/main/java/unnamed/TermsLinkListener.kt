/*
 * Sends a tapped link from the register screens to the app's privacy page or terms page.
 */
package unnamed

import android.app.Activity
import com.ixlator.android.vizmangalib.activities.WebviewActivity

/** Opens the page of a tapped terms or privacy link of the register screens. */
class TermsLinkListener(private val activity: Activity) : (String) -> Unit {
    /**
     * Any other link is ignored. Matching is by prefix, so paths or query strings after these
     * addresses still match.
     */
    override fun invoke(link: String) {
        if (link.startsWith("http://privacy_policy")) {
            WebviewActivity.openPrivacyPolicy(activity)
        } else if (link.startsWith("http://terms_of_use")) {
            WebviewActivity.openTerms(activity)
        }
    }
}
