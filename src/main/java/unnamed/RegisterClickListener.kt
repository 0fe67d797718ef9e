/*
 * Two click listeners for LoginActivity. One opens RegisterActivity and carries over the
 * activity's isSubscription flag as the isSubscription extra; the other hands over to
 * activity.logout().
 */
package unnamed

import android.content.Intent
import android.view.View
import com.ixlator.android.vizmangalib.activities.LoginActivity
import com.ixlator.android.vizmangalib.activities.RegisterActivity

/** The register button of the older login screen opens the register form, in the same flow. */
class RegisterClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.startActivity(Intent(activity, RegisterActivity::class.java)
            .putExtra("isSubscription", activity.isSubscription))
    }
}

/** The logout button of the older login screen. */
class LogoutClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.logout()
    }
}
