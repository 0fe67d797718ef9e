/*
 * Turns on the action bar's up button; a screen without a support action bar is left unchanged.
 */
package unnamed

import androidx.appcompat.app.AppCompatActivity

/** Action bar set-up of a screen opened from another one. */
object ActivityUiHelper {
    /** The action bar's home button goes back up (onOptionsItemSelected gets android.R.id.home). */
    @JvmStatic
    fun setUp(activity: AppCompatActivity) {
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
