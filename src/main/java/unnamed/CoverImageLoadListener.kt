/*
 * Starts the host's postponed enter transition once the cover request finishes, whether it failed
 * or succeeded.
 */
package unnamed

import android.app.Activity
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * The detail page's cover: once it has loaded, or failed to, the host's enter
 * transition (the cover shared with the tile that opened it) may run.
 */
class CoverImageLoadListener(private val activity: Activity, private val caseId: Int) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        // Runs on failure too, so a missing cover can't hold the transition back.
        activity.startPostponedEnterTransition()
        // Returning false leaves Glide's own handling in place, so the error image or the cover
        // still reaches the target.
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        activity.startPostponedEnterTransition()
        return false
    }
}
