/*
 * Seeds downloaded rows into IxlaTorMetadataProvider, each with one page file in its download
 * directory, then opens ManageMangaActivity under Robolectric and checks its ListView. The list
 * begins with a header row, so titles() skips getHeaderViewsCount() rows and deleteRow() takes
 * adapter positions that count the header. A delete is a row click followed by the positive button
 * of the latest AlertDialog. The tests then poll with await() until the list count or the
 * provider's downloaded flag changes, and check the page directory where it matters.
 */
package com.ixlator.android.vizmangalib.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.ManageMangaActivity;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.services.DeleteManga;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Manage downloads: the downloaded volumes, chapters and issues, and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class ManageMangaActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * Up to 500 tries, 10 ms apart, with the main looper idled after each; fails the test if the
     * condition never holds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Only manga rows get title, sort title, volume and chapter fields; any other URI, here the
     * subscription table, gets just an issue_date. The uri check compares references, so callers
     * must pass the provider's constant itself.
     */
    private void download(Uri uri, String id, String title, Integer volume, Integer chapter) throws Exception {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("downloaded", 1);
        values.put("volume_size", 1000);
        if (uri == IxlaTorMetadataProvider.MANGA_URI) {
            values.put("title", title);
            values.put("series_title_sort", title);
            values.put("volume", volume);
            values.put("chapter", chapter);
            // is_chapter is 1 exactly when a chapter number is given, as for 5001 with chapter 1.
            values.put("is_chapter", chapter == null ? 0 : 1);
        } else {
            values.put("issue_date", 1735689600L);
        }
        resolver.insert(uri, values);
        // Gives the row a download directory with one page file. mkdirs returns false if the
        // directory already exists, which fails the assertTrue.
        File pages = DeleteManga.downloadDir(context, id);
        assertTrue(pages.mkdirs() && new File(pages, "1.jpg").createNewFile());
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Starts after the header rows and reads the manage_manga_title of each row view the
        // adapter builds.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.manage_manga_title)).getText().toString());
        }
        return titles;
    }

    private boolean downloaded(Uri uri, String id) {
        try (Cursor cursor = resolver.query(uri, new String[]{"downloaded"}, "id = ?", new String[]{id}, null)) {
            // False both when no row matches and when the flag isn't 1.
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        }
    }

    private static void deleteRow(ListView list, int row) {
        // The row index serves as both position and id; the click opens a confirmation dialog
        // whose positive button confirms the delete.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aConfirmedTapDeletesTheDownload() throws Exception {
        download(IxlaTorMetadataProvider.MANGA_URI, "1001", "Harbor Lights", 1, null);
        download(IxlaTorMetadataProvider.MANGA_URI, "1002", "Harbor Lights", 2, null);
        // 5001 is a chapter, and the volume list leaves it out, so the list settles at the header
        // plus two volumes.
        download(IxlaTorMetadataProvider.MANGA_URI, "5001", "The Dark Lamp", null, 1);
        ManageMangaActivity activity = Robolectric.buildActivity(ManageMangaActivity.class).setup().get();
        ListView list = activity.requireViewById(R.id.manage_manga_list);
        await(() -> list.getCount() == 3);

        assertEquals(List.of("Harbor Lights, Vol. 1", "Harbor Lights, Vol. 2"), titles(list));
        // Position 1 is the first entry after the header, Vol. 1.
        deleteRow(list, 1);
        await(() -> list.getCount() == 2);

        assertEquals(List.of("Harbor Lights, Vol. 2"), titles(list));
        // Only 1001 loses its flag and its page directory; 1002 stays downloaded.
        assertFalse(downloaded(IxlaTorMetadataProvider.MANGA_URI, "1001"));
        assertFalse(DeleteManga.downloadDir(context, "1001").exists());
        assertTrue(downloaded(IxlaTorMetadataProvider.MANGA_URI, "1002"));
    }

    @Test
    public void theHeaderCannotBeTapped() throws Exception {
        download(IxlaTorMetadataProvider.MANGA_URI, "1001", "Harbor Lights", 1, null);
        ManageMangaActivity activity = Robolectric.buildActivity(ManageMangaActivity.class).setup().get();
        ListView list = activity.requireViewById(R.id.manage_manga_list);
        // One download plus the header gives two entries.
        await(() -> list.getCount() == 2);

        // The list only reports taps on enabled rows.
        assertFalse(list.getAdapter().isEnabled(0));
        assertTrue(list.getAdapter().isEnabled(1));
    }

    @Test
    public void issuesAreListedByDateAndDeletedFromTheIssues() throws Exception {
        download(IxlaTorMetadataProvider.MANGA_URI, "1001", "Harbor Lights", 1, null);
        // An issue row with no volume fields; its page directory is still created.
        download(IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI, "9001", null, null, null);
        ManageMangaActivity activity = Robolectric.buildActivity(ManageMangaActivity.class).setup().get();
        ListView list = activity.requireViewById(R.id.manage_manga_list);
        // The header plus the single volume; the issue isn't in the volume list.
        await(() -> list.getCount() == 2);
        // The volumes show first; the issues are one choice away.
        assertEquals(List.of("Harbor Lights, Vol. 1"), titles(list));

        ((RadioButton) activity.requireViewById(R.id.radio_downloads_issues)).performClick();
        // The idle lets the switch to issues rebind the list before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(titles(list).get(0).startsWith("Issue of "));
        // Position 1 is the issue, right after the header.
        deleteRow(list, 1);
        // The wait is on the issue's flag rather than on the list count.
        await(() -> !downloaded(IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI, "9001"));

        // The volume download is untouched, so deleting in the issues view affects only the issue.
        assertTrue(downloaded(IxlaTorMetadataProvider.MANGA_URI, "1001"));
    }
}
