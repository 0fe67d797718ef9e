/*
 * toString returns only the message, so string templates and logs omit the priority.
 */
package unnamed

import android.util.Log

/** A message for the crash-report log, with its Android log priority (Log.INFO, Log.ERROR, ...). */
data class LogEntry(val message: String, val priority: Int = Log.ERROR) {
    override fun toString(): String = message
}
