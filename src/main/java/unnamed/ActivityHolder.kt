/*
 * Wraps an Activity in a field that Java sees as a plain public field.
 */
package unnamed

import android.app.Activity

class ActivityHolder(@JvmField val activity: Activity)
