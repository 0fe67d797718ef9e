/*
 * Runs the metadata sync against ApiServer through the calls the app uses, and checks what it
 * writes to the provider. The sync runs on the service's own thread and ends by sending a local
 * "RefreshStore" broadcast. The receiver counts those broadcasts, and awaitRefresh waits for the
 * expected count. The receiver is registered in setUp and removed in tearDown, so counts do not
 * carry between tests. start fills the whole catalogue, while refreshSeries rewrites one series
 * and its manga and keeps the user's own columns.
 */
package com.ixlator.android.vizmangalib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import apiserver.ApiServer;

import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The metadata sync against the replacement server, through the entries the app calls. */
@RunWith(RobolectricTestRunner.class)
public class RefreshIxlaTorMetadataTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private ApiServer server;
    /**
     * Incremented by the receiver on the main looper and read by awaitRefresh.
     */
    private int refreshes;
    private final BroadcastReceiver refreshStore = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshes++;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshStore, new IntentFilter("RefreshStore"));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshStore);
        server.stop();
    }

    /** The sync runs on the service's own thread; it is done when it has sent RefreshStore. */
    private void awaitRefresh(int count) throws InterruptedException {
        // Waits up to 500 × 20 ms, about ten seconds. Each idle of the main looper lets queued
        // local broadcasts reach the receiver.
        for (int i = 0; i < 500 && refreshes < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An exact count, so a refresh broadcast too many fails as well as one too few.
        assertEquals(count, refreshes);
    }

    private Cursor row(Uri uri, String id, String... columns) {
        Cursor cursor = resolver.query(uri, columns, "id = ?", new String[]{id}, null);
        assertTrue(cursor.moveToFirst());
        return cursor;
    }

    private int count(Uri uri) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void startFillsSeriesAndMangaFromTheServer() throws InterruptedException {
        RefreshIxlaTorMetadata.start(context, true);
        awaitRefresh(1);

        // Four series and fourteen manga rows: volumes and chapters together.
        assertEquals(4, count(IxlaTorMetadataProvider.SERIES_URI));
        assertEquals(14, count(IxlaTorMetadataProvider.MANGA_URI));
        try (Cursor series = row(IxlaTorMetadataProvider.SERIES_URI, "101",
                "title", "num_gns", "num_chapters", "chapter_latest_pub_date", "genres")) {
            assertEquals("Harbor Lights", series.getString(0));
            // Three volumes and three chapters for series 101.
            assertEquals(3, series.getInt(1));
            assertEquals(3, series.getInt(2));
            assertEquals(1736899200L, series.getLong(3));
            // Genres are joined by commas with no spaces.
            assertEquals("Drama,Mystery", series.getString(4));
        }
        // An unpublished volume is not counted.
        try (Cursor series = row(IxlaTorMetadataProvider.SERIES_URI, "103", "num_gns", "rating")) {
            assertEquals(1, series.getInt(0));
            assertEquals("m", series.getString(1));
        }
        try (Cursor volume = row(IxlaTorMetadataProvider.MANGA_URI, "1002", "series_title", "manga_series_common_id",
                "volume", "is_chapter", "sale_start_time", "sale_stop_time", "web_sale_price", "android_product_id")) {
            assertEquals("Harbor Lights", volume.getString(0));
            assertEquals("101", volume.getString(1));
            assertEquals(2, volume.getInt(2));
            assertEquals(0, volume.getInt(3));
            // The sale window, in seconds, spans the current time, so 1002 is on sale now.
            assertTrue(volume.getLong(4) < System.currentTimeMillis() / 1000);
            assertTrue(volume.getLong(5) > System.currentTimeMillis() / 1000);
            assertEquals(4.99, volume.getDouble(6), 0.001);
            assertEquals("harbor_lights_v2", volume.getString(7));
        }
        try (Cursor chapter = row(IxlaTorMetadataProvider.MANGA_URI, "5102", "chapter", "is_chapter", "num_pages")) {
            // A fractional chapter number such as 1.5 is kept, not rounded.
            assertEquals(1.5, chapter.getDouble(0), 0.001);
            assertEquals(1, chapter.getInt(1));
            assertEquals(6, chapter.getInt(2));
        }
    }

    @Test
    public void refreshSeriesUpdatesThatSeriesInPlace() throws InterruptedException {
        // A stale series row and an owned, downloaded manga row go in before the refresh, and the
        // manga row id is kept for comparison.
        ContentValues stale = new ContentValues();
        stale.put("id", "101");
        stale.put("title", "Old title");
        resolver.insert(IxlaTorMetadataProvider.SERIES_URI, stale);
        ContentValues owned = new ContentValues();
        owned.put("id", "1001");
        owned.put("purchased", 1);
        owned.put("downloaded", 1);
        resolver.insert(IxlaTorMetadataProvider.MANGA_URI, owned);
        long rowId;
        try (Cursor cursor = row(IxlaTorMetadataProvider.MANGA_URI, "1001", "_id")) {
            rowId = cursor.getLong(0);
        }

        RefreshIxlaTorMetadata.refreshSeries(context, "101");
        awaitRefresh(1);

        assertEquals(1, count(IxlaTorMetadataProvider.SERIES_URI));
        // Only series 101's six manga rows (three volumes and three chapters) are present, so the
        // seeded 1001 row was merged rather than duplicated.
        assertEquals(6, count(IxlaTorMetadataProvider.MANGA_URI));
        try (Cursor series = row(IxlaTorMetadataProvider.SERIES_URI, "101", "title", "tagline")) {
            assertEquals("Harbor Lights", series.getString(0));
            assertTrue(series.getString(1).startsWith("A lighthouse"));
        }
        // The row keeps its row id and the user's purchase and download.
        try (Cursor volume = row(IxlaTorMetadataProvider.MANGA_URI, "1001", "_id", "purchased", "downloaded", "title", "free")) {
            // The same _id shows the row was updated in place, not deleted and re-inserted.
            assertEquals(rowId, volume.getLong(0));
            assertEquals(1, volume.getInt(1));
            assertEquals(1, volume.getInt(2));
            assertEquals("Harbor Lights", volume.getString(3));
            // free is filled in from the server, while purchased and downloaded keep the seeded
            // values.
            assertEquals(1, volume.getInt(4));
        }
    }
}
