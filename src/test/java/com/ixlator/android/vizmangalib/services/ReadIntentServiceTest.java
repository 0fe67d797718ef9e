/*
 * Checks how many pages ReadIntentService.readablePages allows for a volume and how Manga prices a
 * sale, using rows from the synced catalogue. manga() looks up a row by id through the provider
 * and builds a Manga with Manga.fromCursor, or returns null when no row matches.
 */
package com.ixlator.android.vizmangalib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import apiserver.ApiServer;

import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.serieslist.CatalogueSync;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Manga;

/** How much of a volume the user may read, and at what price it sells, from the synced catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ReadIntentServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // The whole sync, so that none of it runs on into the next test.
        CatalogueSync.syncCatalogue(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Manga manga(String id) {
        try (Cursor cursor = context.getContentResolver().query(IxlaTorMetadataProvider.MANGA_URI, null, "id = ?",
                new String[]{id}, null)) {
            return cursor.moveToFirst() ? Manga.fromCursor(cursor) : null;
        }
    }

    @Test
    public void freeReadsWholePaidOnlyItsPreviewUntilOwned() {
        // Free 1001 gives all 12 pages, paid 1002 its 4-page preview, and paid 1003, which has no
        // preview, gives 0.
        assertEquals(12, ReadIntentService.readablePages(context, manga("1001")));
        assertEquals(4, ReadIntentService.readablePages(context, manga("1002")));
        assertEquals(0, ReadIntentService.readablePages(context, manga("1003")));

        // Owned only when a verified order marks the row purchased.
        ContentValues purchased = new ContentValues();
        purchased.put("purchased", 1);
        context.getContentResolver().update(IxlaTorMetadataProvider.MANGA_URI, purchased, "id = ?", new String[]{"1003"});
        // The same 1003 gives all 12 pages once its row is marked purchased.
        assertEquals(12, ReadIntentService.readablePages(context, manga("1003")));
    }

    @Test
    public void memberChaptersNeedAnActiveSubscription() {
        Manga chapter = manga("5002");
        assertTrue(chapter.isMemberContent());
        // Member chapter 5002 gives 0 with no subscription, while chapter 5001 gives its 8 pages.
        assertEquals(0, ReadIntentService.readablePages(context, chapter));
        assertEquals(8, ReadIntentService.readablePages(context, manga("5001")));
    }

    @Test
    public void theSalePriceHoldsOnlyInsideItsWindow() {
        Manga onSale = manga("1002");
        // price holds the sale price text. currentPrice falls back to 9.99 one second outside the
        // window on either side, and gives 4.99 at saleStartTime itself, so the start is
        // inclusive.
        assertEquals("$4.99", onSale.price);
        assertEquals(9.99, onSale.currentPrice(onSale.saleStopTime + 1), 0.001);
        assertEquals(9.99, onSale.currentPrice(onSale.saleStartTime - 1), 0.001);
        assertEquals(4.99, onSale.currentPrice(onSale.saleStartTime), 0.001);
    }
}
