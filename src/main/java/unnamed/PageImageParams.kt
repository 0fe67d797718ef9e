/*
 * Fetches a reader page as a bitmap. fetchPage loads either one page or the two pages of a spread
 * and joins them side by side. loadPage reads a page from the download folder, or from the backend
 * through pageBytes. decode shrinks the image by powers of two towards the target size. All of it
 * runs on the IO dispatcher inside the Deferred that fetchPage returns.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import com.ixlator.android.vizmangalib.services.DownloadManga
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * One reader page to fetch: from the reader's config (source), the reader index (a spread of two
 * pages when double), for a screen of widthPx x heightPx. The other fields describe the page for
 * reports.
 */
class PageImageParams(
    val source: Any?,
    val mangaName: String?,
    val isDoublePage: Boolean,
    val pageIndex: Int,
    val chapterIndex: Int,
    val widthPx: Int,
    val heightPx: Int,
    val isFirstLoad: Boolean,
    val isPreview: Boolean,
    val isCached: Boolean
)

const val PAGE_URL = "https://api.service.example/manga/page"

/**
 * Fetches the page's image from the backend off the main thread; null when it has none. A spread
 * is its two pages side by side, the first on the right when read right to left; a page it lacks
 * leaves its half empty.
 */
fun fetchPage(params: PageImageParams): Deferred<Bitmap?> = CoroutineScope(Dispatchers.IO).async {
    // The source must be a ReaderConfig; anything else throws ClassCastException, which surfaces
    // when the Deferred is awaited.
    val config = params.source as ReaderConfig
    if (!params.isDoublePage) {
        return@async loadPage(config, params.pageIndex, params.widthPx, params.heightPx)
    }
    // Reader index 2 covers pages 4 and 5, and each page is decoded for half the screen width.
    val first = params.pageIndex * 2
    val pages = listOf(first, first + 1).map {
        // A page past the end stays null, as page 5 does in a manga of 5 pages.
        if (it < config.pageCount) loadPage(config, it, params.widthPx / 2, params.heightPx) else null
    }
    // The spread takes the larger width and the larger height of its pages, so a smaller page
    // leaves blank space around it.
    val pageWidth = pages.maxOf { it?.width ?: 0 }
    val pageHeight = pages.maxOf { it?.height ?: 0 }
    // A width of 0 means neither page gave a bitmap, so there is no spread to return.
    if (pageWidth == 0) {
        return@async null
    }
    val spread = Bitmap.createBitmap(pageWidth * 2, pageHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(spread)
    pages.forEachIndexed { i, page ->
        if (page != null) {
            // With rightToLeft, the first page (i 0) is drawn on the right at x = pageWidth and
            // the second at x = 0; left-to-right swaps them.
            val onRight = (i == 0) == config.rightToLeft
            canvas.drawBitmap(page, if (onRight) pageWidth.toFloat() else 0f, 0f, null)
            // Each page is recycled as soon as it is drawn, since only the spread is returned.
            page.recycle()
        }
    }
    spread
}

/**
 * One page, from the backend or, when not remote, the download folder; decoded no larger than
 * needed for width x height (16 bits a pixel in low memory mode).
 */
private fun loadPage(config: ReaderConfig, page: Int, width: Int, height: Int): Bitmap? {
    if (!config.remote) {
        val file = DownloadManga.pageFile(config.downloadDir, page)
        // A missing file gives null rather than an exception.
        return if (file.isFile) decode(file.readBytes(), width, height) else null
    }
    return pageBytes(config.mangaId, page)?.let { decode(it, width, height) }
}

/** A page's image file from the backend (pages are numbered from 1), or null when it has none. */
fun pageBytes(mangaId: String, page: Int): ByteArray? {
    val connection = URL(ApiClient.resolve("$PAGE_URL?id=$mangaId&page=$page")).openConnection() as HttpURLConnection
    return try {
        // Any status but 200 gives null, and so does an IOException, including one thrown by
        // responseCode. disconnect runs in every case.
        if (connection.responseCode == HttpURLConnection.HTTP_OK) connection.inputStream.use { it.readBytes() } else null
    } catch (e: IOException) {
        null
    } finally {
        connection.disconnect()
    }
}

private fun decode(bytes: ByteArray, width: Int, height: Int): Bitmap? {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    // This pass fills bounds with the image's size only, without decoding any pixels.
    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
    val options = BitmapFactory.Options().apply { inSampleSize = 1 }
    // The sample size doubles while one more halving still meets both targets. A 2000x3000 page
    // for 500x800 stops at 2, because 3000/4 is 750, under 800, and decodes at 1000x1500. A zero
    // target skips the loop.
    while (width > 0 && height > 0 && bounds.outWidth / (options.inSampleSize * 2) >= width
        && bounds.outHeight / (options.inSampleSize * 2) >= height) {
        options.inSampleSize *= 2
    }
    if (ReaderFlags.lowMemoryMode) {
        options.inPreferredConfig = Bitmap.Config.RGB_565
    }
    // Bytes that cannot be decoded give null here.
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
}
