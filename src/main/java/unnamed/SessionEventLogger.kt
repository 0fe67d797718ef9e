/*
 * Reads the session's read counts and logs a named event with those counts added to its
 * properties.
 */
package unnamed

import android.util.Log
import org.json.JSONObject

/** Reports reading-session events with the session's counts of chapters and previews read. */
object SessionEventLogger {

    fun currentSessionCounts(): Pair<Int, Int> =
        Pair(ReadSessionState.chapterSeriesRead.size, ReadSessionState.previewSeriesRead.size)

    /**
     * Writes the counts into the caller's own JSONObject, replacing any existing chaptersRead or
     * previewsRead keys, then logs one info line under the SessionEvent tag.
     */
    fun logSessionEvent(name: String, chaptersRead: Int, previewsRead: Int, properties: JSONObject) {
        properties.put("chaptersRead", chaptersRead)
        properties.put("previewsRead", previewsRead)
        Log.i("SessionEvent", "$name $properties")
    }
}
