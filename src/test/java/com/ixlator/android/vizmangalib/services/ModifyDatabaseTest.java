/*
 * Exercises ModifyDatabase against the content provider, with no server. Each test puts rows in
 * through the resolver and dispatches an intent whose EXTRA_OP selects the work: 1 sets columns on
 * the rows a selection matches, 2 adds bytes to volume_size in one table and 3 deletes bookmarks.
 * It then reads the rows back. When dispatched from the application context the results are read
 * right after the call; from an Activity the work is queued, so that test polls.
 */
package com.ixlator.android.vizmangalib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModifyDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * The product id is "product." plus the id, so setColumns can match a row by its
     * android_product_id.
     */
    private void insert(Uri uri, String id, long volumeSize) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("android_product_id", "product." + id);
        values.put("volume_size", volumeSize);
        resolver.insert(uri, values);
    }

    /**
     * Fails unless a row matches, and returns the cursor on that row still open for the caller's
     * try-with-resources.
     */
    private Cursor row(Uri uri, String id, String... columns) {
        Cursor cursor = resolver.query(uri, columns, "id = ?", new String[]{id}, null);
        assertTrue(cursor.moveToFirst());
        return cursor;
    }

    /**
     * Columns and values are parallel arrays, the value at index i going to the column at index i,
     * and only rows whose android_product_id equals productId are changed.
     */
    private static Intent setColumns(Uri uri, String[] columns, String[] values, String productId) {
        return new Intent()
                .putExtra(ModifyDatabase.EXTRA_OP, 1)
                .putExtra(ModifyDatabase.EXTRA_URI, uri.toString())
                .putExtra(ModifyDatabase.EXTRA_COLUMN_NAME, columns)
                .putExtra(ModifyDatabase.EXTRA_NEW_COLUMN_VALUE, values)
                .putExtra(ModifyDatabase.EXTRA_SELECTION, "android_product_id = ? ")
                .putExtra(ModifyDatabase.EXTRA_SELECTION_ARGS, new String[]{productId});
    }

    @Test
    public void setColumnsStoresValuesAndSqlNull() {
        insert(IxlaTorMetadataProvider.MANGA_URI, "m1", 0);
        insert(IxlaTorMetadataProvider.MANGA_URI, "m2", 0);

        ModifyDatabase.dispatch(context, setColumns(IxlaTorMetadataProvider.MANGA_URI,
                new String[]{"purchased", "series_title"}, new String[]{"1", "NULL"}, "product.m1"));

        try (Cursor cursor = row(IxlaTorMetadataProvider.MANGA_URI, "m1", "purchased", "series_title")) {
            assertEquals(1, cursor.getInt(0));
            assertTrue(cursor.isNull(1));
        }
        // m2 keeps its purchased value of 0 because the selection matched only product.m1.
        try (Cursor cursor = row(IxlaTorMetadataProvider.MANGA_URI, "m2", "purchased")) {
            assertEquals(0, cursor.getInt(0));
        }
    }

    @Test
    public void addToVolumeSizeOnlyGrowsTheGivenTable() {
        insert(IxlaTorMetadataProvider.MANGA_URI, "v1", 1000);
        insert(IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI, "v1", 1000);
        // EXTRA_IS_SUBSCRIPTION true sends the addition to the subscription table only.
        Intent add = new Intent()
                .putExtra(ModifyDatabase.EXTRA_OP, 2)
                .putExtra(ModifyDatabase.EXTRA_MANGA_ID, "v1")
                .putExtra(ModifyDatabase.EXTRA_IS_SUBSCRIPTION, true)
                .putExtra(ModifyDatabase.EXTRA_BYTES_TO_ADD, 250L);
        ModifyDatabase.dispatch(context, add);
        // Nothing that is not positive is added.
        ModifyDatabase.dispatch(context, new Intent(add).putExtra(ModifyDatabase.EXTRA_BYTES_TO_ADD, -5L));

        try (Cursor cursor = row(IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI, "v1", "volume_size")) {
            // 1000 + 250 = 1250, with the -5 ignored.
            assertEquals(1250, cursor.getLong(0));
        }
        try (Cursor cursor = row(IxlaTorMetadataProvider.MANGA_URI, "v1", "volume_size")) {
            // The manga table's row with the same id stays at 1000.
            assertEquals(1000, cursor.getLong(0));
        }
    }

    @Test
    public void deleteAllBookmarks() {
        ContentValues bookmark = new ContentValues();
        bookmark.put("manga_id", "m1");
        resolver.insert(IxlaTorMetadataProvider.MANGA_BOOKMARK_URI, bookmark);
        // Two identical bookmarks, so the delete is shown to remove every row and not just one.
        resolver.insert(IxlaTorMetadataProvider.MANGA_BOOKMARK_URI, bookmark);

        ModifyDatabase.dispatch(context, new Intent().putExtra(ModifyDatabase.EXTRA_OP, 3));

        try (Cursor cursor = resolver.query(IxlaTorMetadataProvider.MANGA_BOOKMARK_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void fromARunningActivityTheWorkIsQueuedAndRuns() throws InterruptedException {
        insert(IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI, "i1", 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ModifyDatabase.dispatch(activity, setColumns(IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI,
                new String[]{"entitled"}, new String[]{"1"}, "product.i1"));

        // Checks up to 100 times, 20 ms apart (about two seconds), and stops as soon as entitled
        // reads 1.
        int entitled = 0;
        for (int i = 0; i < 100 && entitled == 0; i++) {
            Thread.sleep(20);
            try (Cursor cursor = row(IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI, "i1", "entitled")) {
                entitled = cursor.getInt(0);
            }
        }
        assertEquals(1, entitled);
    }
}
