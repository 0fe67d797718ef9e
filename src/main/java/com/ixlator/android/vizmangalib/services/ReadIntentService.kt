package com.ixlator.android.vizmangalib.services

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider
import unnamed.Manga

/**
 * Opens a volume or chapter for reading: finds its row and how much of it the user may read
 * (readablePages). The reader, reader/activity/ViewPagerReader, is started from here once it is
 * in the build (issue 7).
 */
class ReadIntentService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        val rowId = intent.getLongExtra(EXTRA_ROW_ID, -1)
        val selection = if (rowId >= 0) "_id = ?" else "id = ?"
        val argument = if (rowId >= 0) rowId.toString() else intent.getStringExtra(EXTRA_MANGA_ID)
        val manga = contentResolver.query(IxlaTorMetadataProvider.MANGA_URI, null, selection, arrayOf(argument), null)
            ?.use { cursor -> if (cursor.moveToFirst()) Manga.fromCursor(cursor) else null } ?: return
        readablePages(applicationContext, manga)
    }

    companion object {
        const val EXTRA_MANGA_ID = "id"
        const val EXTRA_ROW_ID = "row_id"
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
            manga.hasPreview() -> minOf(manga.previewPages, manga.numPages)
            else -> 0
        }
    }
}
