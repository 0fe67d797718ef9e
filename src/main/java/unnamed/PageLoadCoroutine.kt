/*
 * Runs one of two suspendable tasks chosen by mode, with its inputs passed as four untyped slots
 * that each mode casts to its own types. Mode 1 loads a reader page: it builds image parameters
 * from the fragment's state, awaits the bitmap, and then either shows it in the image view or
 * recycles it. A bitmap is recycled when the scope's job has ended, when the fragment is
 * destroyed, when the first page is skipped, or when showing it throws. Any mode other than 0 or 1
 * throws IllegalArgumentException.
 */
package unnamed

import android.graphics.Bitmap
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.ixlator.android.vizmangalib.reader.activity.ViewPagerReader
import com.ixlator.android.vizmangalib.ui.TouchImageView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class PageLoadCoroutine(
    val mode: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?
) {
    /**
     * Mode 0 returns result unchanged only when its list is empty, because the first entry always
     * throws. Mode 1 returns Unit on every path that does not throw.
     */
    suspend fun run(scope: CoroutineScope, result: Any?): Any? {
        when (mode) {
            0 -> {
                // Entries never have a usable type: a non-null one fails its cast, a null one its call.
                val steps = first as List<*>
                for (step in steps) {
                    if (step != null) {
                        throw ClassCastException()
                    }
                    throw NullPointerException()
                }
                return result
            }
            1 -> {
                val loadingCircle = first as ProgressBar
                val fragment = second as PageFragment
                val img = third as TouchImageView
                val errorText = fourth as TextView
                val pageSource = fragment.pageState.value
                val params = PageImageParams(
                    pageSource, fragment.mangaName, fragment.isDoublePage, fragment.pageIndex,
                    fragment.chapterIndex, PageFragment.widthPx, PageFragment.heightPx,
                    fragment.isFirstLoad, fragment.isPreview, fragment.isCached
                )
                // The job is checked right after this await because the scope may have stopped
                // while the fetch was running.
                val bitmap: Bitmap? = fetchPage(params).await()
                val job = scope.coroutineContext[Job]
                // A bitmap that arrives after the job has gone inactive is recycled at once and
                // then treated like a missing one. A scope with no Job counts as still running.
                val finalBitmap = if (job != null && !job.isActive && bitmap != null) {
                    bitmap.recycle(); null
                } else bitmap

                if (finalBitmap != null) {
                    val job2 = scope.coroutineContext[Job]
                    // As above, a scope without a Job counts as valid.
                    val contextValid = job2 == null || job2.isActive
                    if (contextValid && !fragment.isDestroyed) {
                        val pageIdx = fragment.pageIndex
                        val activity = fragment.hostActivity()
                        // A usable bitmap on page 0 flags the reader; if that page is showing, move to page 1
                        if (activity is ViewPagerReader && !fragment.isFirstLoad && pageIdx == 0 && BitmapUtils.isUsable(finalBitmap)) {
                            activity.skipFirstPage = true
                            // The reader only jumps when page 0 is the current page. Otherwise the
                            // flag is still set, and the bitmap is shown below as usual.
                            if (pageIdx == activity.currentPage) {
                                activity.goToPage(1)
                                // Page 0 is not drawn in this case, so its bitmap is freed.
                                finalBitmap.recycle()
                                return Unit
                            }
                        }
                        try {
                            img.reset()
                            img.setImageBitmap(finalBitmap)
                            loadingCircle.visibility = View.GONE
                            img.isLoaded = true
                        } catch (t: Throwable) {
                            finalBitmap.recycle()
                            img.visibility = View.GONE
                            errorText.visibility = View.VISIBLE
                            fragment.reporter.report(
                                ErrorReport(
                                    "There was an issue loading page: ${fragment.pageIndex} of manga: ${fragment.mangaName}, error is: ${t.localizedMessage}",
                                    0
                                )
                            )
                        }
                        return Unit
                    }
                }
                // This is reached when no bitmap arrived, the job has ended, or the fragment is
                // destroyed. The ?. call skips the null case.
                finalBitmap?.recycle()
                return Unit
            }
            else -> throw IllegalArgumentException("No mode $mode")
        }
    }
}
