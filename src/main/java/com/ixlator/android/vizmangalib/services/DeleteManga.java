/*
 * Deletes downloads as queued background work. startDelete packs the id and the kind into an
 * intent; handleWork removes the folder that downloadDir names, then clears the row's download
 * columns in the store and notifies its observers. DownloadManga writes into the same folder, so
 * both must agree on downloadDir.
 */
package com.ixlator.android.vizmangalib.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.JobIntentService;

import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;

import java.io.File;

import unnamed.ThrottledService;

/**
 * Deletes a download: the files of the volume, chapter or issue with the "manga_id" extra (an
 * issue when "is_subscription_manga" is set), and its downloaded mark and size in the store.
 */
public class DeleteManga extends ThrottledService {

    public static final String TAG = DeleteManga.class.getName();
    /**
     * enqueueWork needs one job id per service class, and the simple name's hash is the same on
     * every call.
     */
    public static final int JOB_ID = DeleteManga.class.getSimpleName().hashCode();

    public static final String EXTRA_MANGA_ID = "manga_id";
    public static final String EXTRA_IS_SUBSCRIPTION = "is_subscription_manga";

    public DeleteManga() {
        super(TAG);
    }

    public static void enqueue(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, DeleteManga.class, JOB_ID, intent);
    }

    /** Nothing stores when a download was made, so deleteExpired deletes nothing more. */
    public static void startDelete(Context context, boolean deleteExpired, String mangaId, boolean isSubscriptionManga) {
        Intent intent = new Intent(context, DeleteManga.class);
        intent.putExtra(EXTRA_MANGA_ID, mangaId);
        intent.putExtra(EXTRA_IS_SUBSCRIPTION, isSubscriptionManga);
        enqueue(context, intent);
    }

    /** Where the downloaded pages of a volume, chapter or issue are kept. */
    public static File downloadDir(Context context, String mangaId) {
        return new File(context.getExternalFilesDir(null), "manga/" + mangaId);
    }

    @Override
    public void handleWork(Intent intent) {
        String mangaId = intent.getStringExtra(EXTRA_MANGA_ID);
        if (mangaId == null) {
            return;
        }
        Context context = getApplicationContext();
        deleteRecursively(downloadDir(context, mangaId));
        // Subscription issues live in a separate table, so the flag picks which table to update.
        Uri uri = intent.getBooleanExtra(EXTRA_IS_SUBSCRIPTION, false)
                ? IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI : IxlaTorMetadataProvider.MANGA_URI;
        ContentValues values = new ContentValues(2);
        values.put("downloaded", 0);
        values.put("volume_size", 0);
        // Rows are matched on the server id column; if none matches, nothing changes, though the
        // files are already gone.
        context.getContentResolver().update(uri, values, "id = ?", new String[]{mangaId});
        context.getContentResolver().notifyChange(uri, null);
    }

    /**
     * Children are removed first because File.delete fails on a non-empty directory. listFiles
     * gives null for a plain or missing file, so the recursion ends there.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
