/*
 * Downloads as queued background work. handleWork reads the page count from the store, fetches
 * each page in order through pageBytes and writes it under DeleteManga's folder for the item.
 * After each page it sends ModifyDatabase a size request and, except for the last page, a progress
 * broadcast. Only when every page is written does it ask ModifyDatabase to set the downloaded
 * column, and then it broadcasts 100%.
 */
package com.ixlator.android.vizmangalib.services;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import unnamed.PageImageParamsKt;
import unnamed.ProgressHolder;
import unnamed.ThrottledService;

/**
 * Downloads the volume, chapter or issue with the "manga_id" extra (an issue when
 * "is_subscription_manga" is set): its pages, as the reader loads them, into the folder DeleteManga
 * deletes, telling the progress views ("DownloadProgress" broadcasts) and adding each page's bytes
 * to its size; at the end it is marked downloaded. A page that cannot be had stops the download.
 */
public class DownloadManga extends ThrottledService {

    public static final String TAG = DownloadManga.class.getName();
    public static final int JOB_ID = DownloadManga.class.getSimpleName().hashCode();

    public DownloadManga() {
        super(TAG);
    }

    public static void startDownload(Context context, String mangaId, boolean isSubscriptionManga) {
        Intent intent = new Intent(context, DownloadManga.class);
        intent.putExtra(ModifyDatabase.EXTRA_MANGA_ID, mangaId);
        intent.putExtra(ModifyDatabase.EXTRA_IS_SUBSCRIPTION, isSubscriptionManga);
        JobIntentService.enqueueWork(context, DownloadManga.class, JOB_ID, intent);
    }

    /** A downloaded page's file: pages are numbered from 1, as the backend numbers them. */
    public static File pageFile(File folder, int page) {
        return new File(folder, page + ".png");
    }

    @Override
    public void handleWork(Intent intent) {
        Context context = getApplicationContext();
        String mangaId = intent.getStringExtra(ModifyDatabase.EXTRA_MANGA_ID);
        boolean isSubscription = intent.getBooleanExtra(ModifyDatabase.EXTRA_IS_SUBSCRIPTION, false);
        Uri uri = isSubscription ? IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI : IxlaTorMetadataProvider.MANGA_URI;
        int pages = 0;
        // Try-with-resources closes the cursor even on failure; a null cursor or a missing row
        // leaves pages at 0.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"num_pages"}, "id = ?", new String[]{mangaId}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                pages = cursor.getInt(0);
            }
        }
        File folder = DeleteManga.downloadDir(context, mangaId);
        // mkdirs does nothing when the folder already exists, as on a repeated download.
        folder.mkdirs();
        for (int page = 1; page <= pages; page++) {
            byte[] bytes = PageImageParamsKt.pageBytes(mangaId, page);
            // When the download stops here, the pages already written and their size requests stay
            // in place, and the item is not marked downloaded.
            if (bytes == null) {
                Log.e(TAG, "Download of " + mangaId + " stopped: the backend has no page " + page);
                return;
            }
            try {
                // Files.write creates the file or truncates an existing one, so a repeated
                // download overwrites its pages.
                Files.write(pageFile(folder, page).toPath(), bytes);
            } catch (IOException e) {
                Log.e(TAG, "Download of " + mangaId + " stopped at page " + page, e);
                return;
            }
            Intent size = new Intent(context, ModifyDatabase.class);
            // The size request names the item, its table and this page's byte count.
            size.putExtra(ModifyDatabase.EXTRA_OP, 2);
            size.putExtra(ModifyDatabase.EXTRA_MANGA_ID, mangaId);
            size.putExtra(ModifyDatabase.EXTRA_IS_SUBSCRIPTION, isSubscription);
            size.putExtra(ModifyDatabase.EXTRA_BYTES_TO_ADD, (long) bytes.length);
            ModifyDatabase.dispatch(context, size);
            // The last page's 100% comes once the item is marked downloaded.
            if (page < pages) {
                // Integer division rounds down: with 8 pages, page 3 reports 300 / 8 = 37.
                progress(context, mangaId, page * 100 / pages);
            }
        }
        // With no pages nothing was fetched, so no downloaded mark or 100% is sent.
        if (pages > 0) {
            Intent done = new Intent(context, ModifyDatabase.class);
            done.putExtra(ModifyDatabase.EXTRA_OP, 1);
            done.putExtra(ModifyDatabase.EXTRA_URI, uri.toString());
            done.putExtra(ModifyDatabase.EXTRA_COLUMN_NAME, new String[]{"downloaded"});
            done.putExtra(ModifyDatabase.EXTRA_NEW_COLUMN_VALUE, new String[]{"1"});
            done.putExtra(ModifyDatabase.EXTRA_SELECTION, "id = ?");
            done.putExtra(ModifyDatabase.EXTRA_SELECTION_ARGS, new String[]{mangaId});
            // The downloaded column is set through the same dispatcher as the size requests, on
            // the row whose id matches.
            ModifyDatabase.dispatch(context, done);
            progress(context, mangaId, 100);
        }
    }

    /**
     * This is a local broadcast, so only receivers in this process see the progress.
     */
    private static void progress(Context context, String mangaId, int percent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ProgressHolder.ACTION_PROGRESS)
                .putExtra(ProgressHolder.EXTRA_MANGA_ID, mangaId)
                .putExtra(ProgressHolder.EXTRA_PERCENT, percent));
    }
}
