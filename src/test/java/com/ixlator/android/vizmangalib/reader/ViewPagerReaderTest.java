/*
 * Drives the reader activity end to end under Robolectric. Each test starts the ApiServer and
 * waits for the metadata refresh to broadcast "RefreshStore". It then asks ReadIntentService for
 * the intent it would start for a manga id and builds the activity from that intent. Helpers poll
 * with await, which advances the main looper's clock and sleeps in turn, until the pager has laid
 * out a loaded page image. Swipes and taps are synthetic MotionEvents dispatched straight to the
 * pager or the image. tearDown destroys the last reader and stops the server, so neither outlives
 * its test.
 */
package com.ixlator.android.vizmangalib.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import apiserver.ApiServer;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.MangaDetailLiveDataActivity;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.reader.activity.ViewPagerReader;
import com.ixlator.android.vizmangalib.services.ReadIntentService;
import com.ixlator.android.vizmangalib.services.RefreshIxlaTorMetadata;
import com.ixlator.android.vizmangalib.ui.TouchImageView;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.LastReadPageStore;
import unnamed.Manga;

/** The reader, opened as the app opens it (ReadIntentService) on the replacement's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerReaderTest {

    /**
     * One application context serves content queries, started-activity inspection and local
     * broadcasts alike.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    /**
     * Only open sets this, and tearDown destroys only the reader opened last. A test that opens a
     * second reader must destroy the first itself, as aBookmarkIsSetKeptAndJumpedTo does.
     */
    private ActivityController<ViewPagerReader> controller;
    /**
     * Set by refreshStore when the "RefreshStore" broadcast arrives. setUp polls it so that no
     * test runs before the sync has signalled.
     */
    private boolean synced;
    private final BroadcastReceiver refreshStore = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            synced = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        FirebaseAnalytics.getInstance(app).loggedEvents.clear();
        // The receiver is registered before the sync is started, so a broadcast sent quickly
        // cannot be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(refreshStore, new IntentFilter("RefreshStore"));
        RefreshIxlaTorMetadata.start(app, true);
        // Fails setUp with an assertion if the broadcast does not come within await's roughly ten
        // seconds.
        await(() -> synced);
    }

    @After
    public void tearDown() {
        // Null when the test never opened a reader or failed before open.
        if (controller != null) {
            // Takes the last opened reader down through pause, stop and destroy, in the order the
            // system would.
            controller.pause().stop().destroy();
        }
        LocalBroadcastManager.getInstance(app).unregisterReceiver(refreshStore);
        // aVolumeDownloadedFromItsDetailPageReadsWithTheBackendStopped stops the server itself and
        // nulls it here, so it is not stopped twice.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Polls at most 500 times. Each miss advances the main looper's clock by 20 ms and then sleeps
     * 20 ms of real time so background threads can progress, about ten seconds in all. The
     * assignment inside the loop condition keeps the last result checked, so done is true only if
     * the condition held on some check.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        boolean done = false;
        for (int i = 0; i < 500 && !(done = condition.getAsBoolean()); i++) {
            // The main looper's clock moves on too, so that new pages are laid out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done);
    }

    /**
     * Finds the one manga row with this id in the metadata provider and fails the test if there is
     * none. try-with-resources closes the cursor after Manga.fromCursor has read it.
     */
    private Manga manga(String id) {
        try (Cursor cursor = app.getContentResolver().query(IxlaTorMetadataProvider.MANGA_URI, null, "id = ?",
                new String[]{id}, null)) {
            assertTrue(cursor.moveToFirst());
            return Manga.fromCursor(cursor);
        }
    }

    /** The activity the app starts next. */
    private Intent started() throws InterruptedException {
        // The one-element array lets the lambda keep the intent it found, because a lambda cannot
        // assign a local variable. getNextStartedActivity consumes the intent it returns, so each
        // call to started takes one start.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** What ReadIntentService starts for the manga. */
    private Intent readIntent(String id) throws InterruptedException {
        // The service picks the target itself: the reader for a readable volume, or the detail
        // page otherwise, as aPaidVolumeWithoutPreviewOpensItsDetailInsteadOfTheReader shows.
        ReadIntentService.startReading(app, manga(id));
        return started();
    }

    private ViewPagerReader open(Intent intent) throws InterruptedException {
        // Fails early if the service routed to another activity, such as the detail page.
        assertEquals(ViewPagerReader.class.getName(), intent.getComponent().getClassName());
        // setup() brings the activity through its start-up lifecycle to resumed and visible before
        // the test touches it.
        controller = Robolectric.buildActivity(ViewPagerReader.class, intent).setup();
        ViewPagerReader reader = controller.get();
        // The reader counts as open once it has a current chapter and the page at the scroll
        // position has a loaded image. Tap areas are not awaited here.
        await(() -> reader.currentChapter != null && shows(reader, false));
        return reader;
    }

    /** The page image the pager shows (null while none is laid out there). */
    private static TouchImageView currentImage(ViewPagerReader reader) {
        // More than one page can be laid out at a time. The current page is the child whose left
        // edge equals the pager's horizontal scroll offset.
        for (int i = 0; i < reader.viewPager.getChildCount(); i++) {
            View page = reader.viewPager.getChildAt(i);
            if (page.getLeft() == reader.viewPager.getScrollX()) {
                return page.findViewById(R.id.page_image);
            }
        }
        return null;
    }

    /** The page shows its image, and its tap areas when it has some. */
    private static boolean shows(ViewPagerReader reader, boolean withAreas) {
        TouchImageView image = currentImage(reader);
        // With withAreas false, the area check is skipped, so pages that have no tap areas still
        // count as shown.
        return image != null && image.isLoaded && (!withAreas || !image.getAreas().isEmpty());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same instant. The event comes from MotionEvent's pool,
        // which is why it is recycled after dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger drag across the pager by dx pixels. */
    private static void swipe(ViewPagerReader reader, float dx) {
        ViewGroup pager = reader.viewPager;
        // Starts at the pager's centre and moves in four equal steps before lifting at x + dx. For
        // example, dx = 240 gives moves to x+60, x+120, x+180 and x+240, spreading the drag over
        // several events instead of one jump.
        float x = pager.getWidth() / 2f;
        float y = pager.getHeight() / 2f;
        touch(pager, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 4; step++) {
            touch(pager, MotionEvent.ACTION_MOVE, x + dx * step / 4, y);
        }
        touch(pager, MotionEvent.ACTION_UP, x + dx, y);
        // Runs the queued main-looper work, so the page change and any dialog it opens are in
        // place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap at a point of the page image, given in the pixels of the page (300 x 450). */
    private static void tapPage(TouchImageView image, float pageX, float pageY) {
        // Mirrors a centred fit that keeps the aspect ratio: scale is the smaller of the two
        // ratios, and the leftover space is split evenly on both sides. For a 300 x 450 bitmap in
        // a 600 x 600 view, scale = min(2, 1.333) = 1.333, so the page is 400 wide with 100 px on
        // each side, and page point (150, 410) lands at view point (300, 546.7).
        int width = ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
        int height = ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight();
        float scale = Math.min((float) image.getWidth() / width, (float) image.getHeight() / height);
        float x = (image.getWidth() - width * scale) / 2 + pageX * scale;
        float y = (image.getHeight() - height * scale) / 2 + pageY * scale;
        touch(image, MotionEvent.ACTION_DOWN, x, y);
        touch(image, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(ViewPagerReader reader) {
        return reader.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void aFreeVolumeOpensOnItsFirstPageAndSwipingTurnsPages() throws InterruptedException {
        // Volume 1001 is read from its first page. The 300-pixel bitmap width proves the page
        // image itself loaded, not just the counter.
        ViewPagerReader reader = open(readIntent("1001"));

        assertEquals(1, reader.currentPage);
        assertEquals("1 of 12", title(reader));
        assertEquals(300, ((BitmapDrawable) currentImage(reader).getDrawable()).getBitmap().getWidth());

        // Read right to left: the finger moves to the right to turn to the next page.
        swipe(reader, reader.viewPager.getWidth() / 2f);
        assertEquals(2, reader.currentPage);
        assertEquals("2 of 12", title(reader));
        // After the turn, the new page's image must load too, not only the page number.
        await(() -> shows(reader, false));
    }

    @Test
    public void leftToRightTurnsForwardWithASwipeToTheLeft() throws InterruptedException {
        Intent intent = readIntent("1001");
        // Setting RTL to false on the service's own intent makes the reader read left to right, so
        // the swipe directions swap.
        intent.putExtra("RTL", false);
        ViewPagerReader reader = open(intent);

        swipe(reader, -reader.viewPager.getWidth() / 2f);
        assertEquals(2, reader.currentPage);
        // The opposite swipe goes back from page 2 to page 1.
        swipe(reader, reader.viewPager.getWidth() / 2f);
        assertEquals(1, reader.currentPage);
    }

    @Test
    public void theInstructionsShowOnceWhenTheFirstPageIsSweptTheWrongWay() throws InterruptedException {
        ViewPagerReader reader = open(readIntent("1001"));

        // Read right to left, a swipe to the left goes back, from page 1 towards the skipped page 0.
        swipe(reader, -reader.viewPager.getWidth() / 2f);
        // The wrong-way swipe leaves the reader on page 1 and opens a dialog instead.
        Dialog instructions = ShadowDialog.getLatestDialog();
        assertTrue(instructions.isShowing());
        assertEquals(1, reader.currentPage);
        instructions.dismiss();

        swipe(reader, -reader.viewPager.getWidth() / 2f);
        // A second wrong-way swipe opens no new dialog: the latest dialog is still the one already
        // dismissed.
        assertSame(instructions, ShadowDialog.getLatestDialog());
        assertEquals(1, reader.currentPage);
    }

    @Test
    public void aBookmarkIsSetKeptAndJumpedTo() throws InterruptedException {
        ViewPagerReader reader = open(readIntent("1001"));
        // goToPage moves directly without a swipe. The bookmark menu item then records the page
        // the reader is on.
        reader.goToPage(5);
        shadowOf(reader).clickMenuItem(R.id.bookmark);
        assertEquals(5, reader.bookmarkPage);
        // An array holds the selection argument for the lambda's query.
        String[] id = {"1001"};
        // Polls the bookmark table rather than reading it once, until manga 1001 has page 5
        // stored.
        await(() -> {
            try (Cursor cursor = app.getContentResolver().query(IxlaTorMetadataProvider.MANGA_BOOKMARK_URI,
                    new String[]{"page"}, "manga_id = ?", id, null)) {
                return cursor.moveToFirst() && cursor.getInt(0) == 5;
            }
        });
        // Destroys the first reader here, because open is about to replace controller and tearDown
        // destroys only the last one.
        controller.pause().stop().destroy();

        ViewPagerReader again = open(readIntent("1001"));
        // A fresh reader for the same manga restores the stored bookmark.
        assertEquals(5, again.bookmarkPage);
        again.goToPage(2);
        // From page 2, the bookmark icon jumps to the bookmarked page 5.
        again.findViewById(R.id.reader_bookmark_icon).performClick();
        assertEquals(5, again.currentPage);

        // Pressed on the bookmarked page, it clears the bookmark.
        shadowOf(again).clickMenuItem(R.id.bookmark);
        assertEquals(-1, again.bookmarkPage);
    }

    @Test
    public void aPreviewStopsAtItsLastPreviewPageAndThenOffersTheVolume() throws InterruptedException {
        Intent intent = readIntent("1002");
        // Manga 1002 is a preview, so the service flags its intent with IS_PREVIEW.
        assertTrue(intent.getBooleanExtra("IS_PREVIEW", false));
        ViewPagerReader reader = open(intent);
        // The title reads 4 readable pages out of the full volume's 14.
        assertEquals("1 of 4 (preview of 14 pages)", title(reader));

        reader.goToPage(4);
        // A forward swipe on the last preview page stays on page 4. The reader instead starts the
        // detail page with the preview next-up context.
        swipe(reader, reader.viewPager.getWidth() / 2f);
        assertEquals(4, reader.currentPage);

        Intent nextUp = started();
        assertEquals(MangaDetailLiveDataActivity.class.getName(), nextUp.getComponent().getClassName());
        assertEquals("MANGA_DETAIL_CONTEXT_GN_PREVIEW", nextUp.getStringExtra("MANGA_DETAIL_EXTRA_NEXT_UP_CONTEXT"));
        assertEquals("1002", nextUp.getStringExtra("MANGA_DETAIL_EXTRA_MANGA_ID"));
    }

    @Test
    public void aVolumeDownloadedFromItsDetailPageReadsWithTheBackendStopped() throws InterruptedException {
        // Downloads volume 1001 through its detail page. The test waits until the download arrow
        // exists and has a click listener, clicks it, then waits until the provider row reports it
        // downloaded.
        Intent page = new Intent(app, MangaDetailLiveDataActivity.class).putExtra("MANGA_DETAIL_EXTRA_MANGA_ID", "1001");
        ActivityController<MangaDetailLiveDataActivity> detail = Robolectric.buildActivity(MangaDetailLiveDataActivity.class, page).setup();
        View[] arrow = new View[1];
        await(() -> (arrow[0] = detail.get().findViewById(R.id.downloadArrow)) != null && arrow[0].hasOnClickListeners());
        arrow[0].performClick();
        await(() -> manga("1001").isDownloaded);
        detail.pause().stop().destroy();
        // With the server stopped, the reader can load pages only from what was downloaded. server
        // is nulled so tearDown skips it.
        server.stop();
        server = null;

        Intent intent = readIntent("1001");
        // The default here is true, so the check fails both when REMOTE is missing and when it is
        // true.
        assertFalse(intent.getBooleanExtra("REMOTE", true));
        ViewPagerReader reader = open(intent);
        assertEquals("1 of 12", title(reader));
        assertEquals(300, ((BitmapDrawable) currentImage(reader).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aPaidVolumeWithoutPreviewOpensItsDetailInsteadOfTheReader() throws InterruptedException {
        // For paid volume 1003 with no preview, the service's intent targets the detail page, so
        // no reader is opened.
        Intent intent = readIntent("1003");
        assertEquals(MangaDetailLiveDataActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1003", intent.getStringExtra("MANGA_DETAIL_EXTRA_MANGA_ID"));
    }

    @Test
    public void afterTheLastPageOfAVolumeTheNextVolumeIsOffered() throws InterruptedException {
        ViewPagerReader reader = open(readIntent("1001"));
        // From the last page, 12, a forward swipe offers the next volume, 1002.
        reader.goToPage(12);
        swipe(reader, reader.viewPager.getWidth() / 2f);

        Intent nextUp = started();
        assertEquals(MangaDetailLiveDataActivity.class.getName(), nextUp.getComponent().getClassName());
        assertEquals("MANGA_DETAIL_CONTEXT_NEXT_GN", nextUp.getStringExtra("MANGA_DETAIL_EXTRA_NEXT_UP_CONTEXT"));
        assertEquals("1002", nextUp.getStringExtra("MANGA_DETAIL_EXTRA_MANGA_ID"));
    }

    @Test
    public void theReadingEventsFireOnceEach() throws InterruptedException {
        ViewPagerReader reader = open(readIntent("1001"));
        // Visits pages 2 to 12 in order, then goes back to 3 and 9. The revisits cross quartile
        // marks again but must log nothing new.
        for (int page = 2; page <= 12; page++) {
            reader.goToPage(page);
        }
        reader.goToPage(3);
        reader.goToPage(9);

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        // 12 pages: quartile marks at pages 3, 6 and 9, each with a window of three pages.
        for (String event : Arrays.asList("reader_open", "reader_first_quartile", "reader_second_quartile",
                "reader_third_quartile", "reader_5_pages")) {
            // Each name must appear exactly once in loggedEvents, which setUp cleared.
            assertEquals(event, 1, analytics.loggedEvents.stream().filter(event::equals).count());
        }
        // The stored last-read page is the last one visited, 9, not the furthest one, 12.
        assertEquals(9, LastReadPageStore.getLastReadPage(app, "1001"));
    }

    @Test
    public void tapAreasGoToAPageOpenALinkAndOpenDetails() throws InterruptedException {
        // Manga 5001 has pages with tap areas, so the test also waits for the areas to load, not
        // only the image.
        ViewPagerReader reader = open(readIntent("5001"));
        await(() -> shows(reader, true));

        // On page 1, the area under page point (150, 410) goes to page 6.
        tapPage(currentImage(reader), 150, 410);
        assertEquals(6, reader.currentPage);

        reader.goToPage(2);
        await(() -> shows(reader, true));
        // On page 2, the same point opens a link as an ACTION_VIEW intent.
        tapPage(currentImage(reader), 150, 410);
        Intent link = started();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/harbor-lights", link.getDataString());

        reader.goToPage(8);
        await(() -> shows(reader, true));
        // On page 8, it opens the detail page of manga 5002.
        tapPage(currentImage(reader), 150, 410);
        Intent details = started();
        assertEquals(MangaDetailLiveDataActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("5002", details.getStringExtra("MANGA_DETAIL_EXTRA_MANGA_ID"));

        // Outside the areas a tap shows or hides the controls.
        boolean controls = reader.controlsVisible;
        // Point (150, 30) lies outside page 8's areas. The drawable must still be set after the
        // controls toggle.
        tapPage(currentImage(reader), 150, 30);
        assertFalse(controls == reader.controlsVisible);
        assertNotNull(currentImage(reader).getDrawable());
    }
}
