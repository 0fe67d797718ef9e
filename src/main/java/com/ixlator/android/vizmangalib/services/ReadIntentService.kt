/*
 * Runs as queued work. startReading enqueues either a server id or a row id, onHandleWork loads
 * that manga row, readablePages decides how many pages the user may read, and readerIntent builds
 * the reader launch for that many. Both startReading forms use the same job id.
 */
package com.ixlator.android.vizmangalib.services

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.ixlator.android.vizmangalib.activities.MangaDetailLiveDataActivity
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider
import com.ixlator.android.vizmangalib.reader.activity.ViewPagerReader
import unnamed.Manga

/**
 * Opens a volume or chapter for reading: finds its row and how much of it the user may read
 * (readablePages), and opens the reader on that much. What the user may not read at all opens its
 * detail screen instead, where it can be bought.
 */
class ReadIntentService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        // -1 means no row id was sent; any row id of 0 or more wins over the server id.
        val rowId = intent.getLongExtra(EXTRA_ROW_ID, -1)
        val selection = if (rowId >= 0) "_id = ?" else "id = ?"
        val argument = if (rowId >= 0) rowId.toString() else intent.getStringExtra(EXTRA_MANGA_ID)
        val manga = contentResolver.query(IxlaTorMetadataProvider.MANGA_URI, null, selection, arrayOf(argument), null)
            ?.use { cursor -> if (cursor.moveToFirst()) Manga.fromCursor(cursor) else null } ?: return
        val pages = readablePages(applicationContext, manga)
        val start = if (pages > 0) {
            readerIntent(applicationContext, manga, pages)
        } else {
            Intent(applicationContext, MangaDetailLiveDataActivity::class.java).putExtra("MANGA_DETAIL_EXTRA_MANGA_ID", manga.id)
        }
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
        applicationContext.startActivity(start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        const val EXTRA_MANGA_ID = "id"
        const val EXTRA_ROW_ID = "row_id"
        /**
         * Derived from the simple name, so every enqueue uses the same id, as JobIntentService
         * requires for one service.
         */
        private val JOB_ID = ReadIntentService::class.java.simpleName.hashCode()

        @JvmStatic
        fun startReading(context: Context, manga: Manga) {
            val intent = Intent(context, ReadIntentService::class.java).putExtra(EXTRA_MANGA_ID, manga.id)
            JobIntentService.enqueueWork(context, ReadIntentService::class.java, JOB_ID, intent)
        }

        @JvmStatic
        fun startReading(context: Context, mangaRowId: Long) {
            val intent = Intent(context, ReadIntentService::class.java).putExtra(EXTRA_ROW_ID, mangaRowId)
            JobIntentService.enqueueWork(context, ReadIntentService::class.java, JOB_ID, intent)
        }

        /**
         * All pages of what is free, owned (only through an order the server verified),
         * downloaded or covered by the user's subscription; else its preview pages, which are
         * none when it has no preview.
         */
        @JvmStatic
        fun readablePages(context: Context, manga: Manga): Int = when {
            manga.isFree || manga.isOwned || manga.isDownloaded || manga.isEntitled(context) -> manga.numPages
            // minOf caps the preview at the whole item: previewPages 12 on a 10-page volume gives
            // 10, which readerIntent then treats as a full read.
            manga.hasPreview() -> minOf(manga.previewPages, manga.numPages)
            else -> 0
        }

        /** The reader's extras for the manga: its pages, or when fewer may be read, a preview of that many. */
        @JvmStatic
        fun readerIntent(context: Context, manga: Manga, pages: Int): Intent {
            // Example: 5 readable pages of 40 gives a preview, with NUMPAGES 5 and NUMPAGES_FULL
            // 40.
            val preview = pages < manga.numPages
            // The analytics bundle goes to the reader as EVENT_ATTRIBUTES, with the series id and,
            // for a preview, the type added.
            val attributes = manga.analyticsBundle(context)
            attributes.putString("SeriesVanityURL", manga.seriesId)
            if (preview) {
                attributes.putString("Type", "Preview")
            } else if (manga.isChapter) {
                // The chapter number goes into the attributes only for a full read.
                attributes.putDouble("ChapterNumber", manga.chapterNumber)
            }
            // A chapter sends LAST_READ_VOLUME -1 and LAST_READ_CHX10 as its number times ten,
            // rounded, so chapter 12.5 gives 125; a volume sends its volume number and -1.
            return Intent(context, ViewPagerReader::class.java)
                .putExtra("id", manga.id)
                .putExtra("SERIES_ID", manga.seriesId)
                // No vanity URLs are stored; links name a series by its id.
                .putExtra("SERIES_VANITYURL", manga.seriesId)
                .putExtra("LAST_READ_LABEL", manga.title)
                .putExtra("LAST_READ_VOLUME", if (manga.isChapter) -1 else manga.volume)
                .putExtra("LAST_READ_CHX10", if (manga.isChapter) Math.round(manga.chapterNumber * 10).toInt() else -1)
                .putExtra("NUMPAGES_FULL", manga.numPages)
                .putExtra("NUMPAGES", pages)
                // A downloaded item is read from its download folder.
                .putExtra("REMOTE", !manga.isDownloaded)
                // The backend's pages are numbered from 1: the reader's page 0 is none of them.
                .putExtra("SKIP_FIRST_PAGE", true)
                .putExtra("IS_PREVIEW", preview)
                .putExtra("EVENT_ATTRIBUTES", attributes)
        }
    }
}
