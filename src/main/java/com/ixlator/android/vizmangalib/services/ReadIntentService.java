package com.ixlator.android.vizmangalib.services;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.ixlator.android.vizmangalib.activities.MangaDetailLiveDataActivity;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.reader.activity.ViewPagerReader;

import unnamed.Manga;

/**
 * Opens a volume or a chapter in the reader. The item is read from the content store, by its id
 * (startReading with a Manga) or by its row id (startReading with a list row's id), and what the
 * user may read of it decides how it opens: a free or owned item whole, an item with a preview as
 * its preview pages only. Anything else does not open in the reader: its detail screen opens
 * instead, where it can be bought.
 */
public class ReadIntentService extends JobIntentService {

    public static final String TAG = ReadIntentService.class.getName();
    public static final int JOB_ID = ReadIntentService.class.getSimpleName().hashCode();

    public static final String EXTRA_MANGA_ID = "manga_id";
    public static final String EXTRA_ROW_ID = "row_id";

    public static void startReading(Context context, Manga manga) {
        Intent intent = new Intent(context, ReadIntentService.class);
        intent.putExtra(EXTRA_MANGA_ID, manga.id);
        JobIntentService.enqueueWork(context, ReadIntentService.class, JOB_ID, intent);
    }

    public static void startReading(Context context, long rowId) {
        Intent intent = new Intent(context, ReadIntentService.class);
        intent.putExtra(EXTRA_ROW_ID, rowId);
        JobIntentService.enqueueWork(context, ReadIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent work) {
        Context context = getApplicationContext();
        String selection;
        String[] selectionArgs;
        if (work.hasExtra(EXTRA_ROW_ID)) {
            selection = "_id = ?";
            selectionArgs = new String[]{String.valueOf(work.getLongExtra(EXTRA_ROW_ID, -1))};
        } else {
            selection = "id = ?";
            selectionArgs = new String[]{work.getStringExtra(EXTRA_MANGA_ID)};
        }
        Manga manga = null;
        try (Cursor cursor = context.getContentResolver().query(IxlaTorMetadataProvider.MANGA_URI, null,
                selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                manga = Manga.fromCursor(cursor);
            }
        }
        if (manga == null) {
            Log.w(TAG, "Nothing to read for " + selectionArgs[0]);
            return;
        }
        Intent intent;
        if (manga.isFree || manga.isOwned || manga.isPreview(context)) {
            intent = readerIntent(context, manga);
        } else {
            intent = new Intent(context, MangaDetailLiveDataActivity.class);
            intent.putExtra("MANGA_DETAIL_EXTRA_MANGA_ID", manga.id);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The reader's extras for the item: all its pages, or its preview pages when read as a preview. */
    static Intent readerIntent(Context context, Manga manga) {
        boolean preview = manga.isPreview(context);
        Intent intent = new Intent(context, ViewPagerReader.class);
        intent.putExtra("id", manga.id);
        intent.putExtra("SERIES_ID", manga.seriesId);
        // No vanity URLs are stored; links name a series by its id.
        intent.putExtra("SERIES_VANITYURL", manga.seriesId);
        intent.putExtra("LAST_READ_LABEL", manga.title);
        intent.putExtra("LAST_READ_VOLUME", manga.isChapter ? -1 : manga.volume);
        intent.putExtra("LAST_READ_CHX10", manga.isChapter ? (int) Math.round(manga.chapterNumber * 10) : -1);
        intent.putExtra("NUMPAGES_FULL", manga.numPages);
        intent.putExtra("NUMPAGES", preview ? manga.previewPages : manga.numPages);
        intent.putExtra("REMOTE", true);
        // The backend's pages are numbered from 1: the reader's page 0 is none of them.
        intent.putExtra("SKIP_FIRST_PAGE", true);
        intent.putExtra("IS_PREVIEW", preview);
        Bundle attributes = manga.analyticsBundle(context);
        attributes.putString("SeriesVanityURL", manga.seriesId);
        if (preview) {
            attributes.putString("Type", "Preview");
        } else if (manga.isChapter) {
            attributes.putDouble("ChapterNumber", manga.chapterNumber);
        }
        intent.putExtra("EVENT_ATTRIBUTES", attributes);
        return intent;
    }
}
