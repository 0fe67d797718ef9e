/*
 * Exercises IxlaTorMetadataProvider through the Robolectric application's ContentResolver: insert,
 * selection, update and delete on the manga table, plus the per-row URIs that insert returns for
 * series and bookmarks. insertManga and count are thin wrappers over resolver calls, so each
 * assertion reads the provider's own answer. The exact row counts rely on each test starting with
 * an empty store.
 */
package com.ixlator.android.vizmangalib.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IxlaTorMetadataProviderTest {

    private final ContentResolver resolver =
            RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Returns the row URI the provider hands back; insertQueryUpdateDelete later checks that its
     * last segment is numeric.
     */
    private Uri insertManga(String id, String seriesTitle, int downloaded) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("series_title", seriesTitle);
        values.put("downloaded", downloaded);
        return resolver.insert(IxlaTorMetadataProvider.MANGA_URI, values);
    }

    /**
     * Counts the rows matching a raw SQL selection, with args filling any ? placeholders; a null
     * selection counts every row. try-with-resources closes the cursor even if getCount throws.
     */
    private int count(Uri uri, String selection, String... args) {
        try (Cursor cursor = resolver.query(uri, null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void insertQueryUpdateDelete() {
        Uri first = insertManga("m1", "Alpha", 1);
        insertManga("m2", "Beta", 0);
        // Of m1 (downloaded 1) and m2 (downloaded 0), only m1 matches.
        assertEquals(1, count(IxlaTorMetadataProvider.MANGA_URI, "downloaded = 1"));

        // A second insert with the same server id replaces the row.
        insertManga("m1", "Alpha", 0);
        // Replacing m1 keeps the total at two, and its new downloaded value of 0 leaves no row
        // matching downloaded = 1.
        assertEquals(2, count(IxlaTorMetadataProvider.MANGA_URI, null));
        assertEquals(0, count(IxlaTorMetadataProvider.MANGA_URI, "downloaded = 1"));

        ContentValues purchased = new ContentValues();
        purchased.put("purchased", 1);
        // An update count of 1 shows the id = ? selection matched m2 alone.
        assertEquals(1, resolver.update(IxlaTorMetadataProvider.MANGA_URI, purchased, "id = ?", new String[]{"m2"}));
        // The projection limits the cursor to series_title, so column 0 is that title.
        try (Cursor cursor = resolver.query(IxlaTorMetadataProvider.MANGA_URI, new String[]{"series_title"},
                "purchased = 1", null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Beta", cursor.getString(0));
        }

        // Deleting m2 leaves only the replaced m1.
        assertEquals(1, resolver.delete(IxlaTorMetadataProvider.MANGA_URI, "id = ?", new String[]{"m2"}));
        assertEquals(1, count(IxlaTorMetadataProvider.MANGA_URI, null));
        // The returned URI ends in digits rather than in the server id m1.
        assertTrue(first.getLastPathSegment().matches("\\d+"));
    }

    @Test
    public void idUrisSelectOneRowAndRejectNonNumericIds() {
        ContentValues series = new ContentValues();
        series.put("id", "s1");
        series.put("title", "Alpha");
        // Only the first insert's URI is kept; s2 exists so that the id query has a row to leave
        // out.
        Uri row = resolver.insert(IxlaTorMetadataProvider.SERIES_URI, series);
        // The same ContentValues is reused, with id and title overwritten.
        series.put("id", "s2");
        series.put("title", "Beta");
        resolver.insert(IxlaTorMetadataProvider.SERIES_URI, series);

        // The id URI alone, with no selection, narrows the result to the first series.
        try (Cursor cursor = resolver.query(row, new String[]{"title"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Alpha", cursor.getString(0));
        }
        // A last segment that isn't numeric is rejected with IllegalArgumentException instead of
        // being matched.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(
                Uri.withAppendedPath(IxlaTorMetadataProvider.SERIES_URI, "abc"), null, null, null, null));
        // Id URIs only serve queries.
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(row, null, null));
    }

    @Test
    public void aBookmarkIdUriSelectsThatBookmark() {
        // Two bookmarks share manga_id m1, at pages 3 and 7. The second one's URI must return the
        // page-7 row, so the id in the URI picks the row, not the manga.
        ContentValues bookmark = new ContentValues();
        bookmark.put("manga_id", "m1");
        bookmark.put("page", 3);
        resolver.insert(IxlaTorMetadataProvider.MANGA_BOOKMARK_URI, bookmark);
        bookmark.put("page", 7);
        Uri row = resolver.insert(IxlaTorMetadataProvider.MANGA_BOOKMARK_URI, bookmark);

        try (Cursor cursor = resolver.query(row, new String[]{"page"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(7, cursor.getInt(0));
        }
    }
}
