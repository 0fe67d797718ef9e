/*
 * Drives the app from its launcher intent through scripted steps, keeping its own stack of
 * activity controllers in place of the back stack. start opens the launcher, then runs perform and
 * show for each step. show calls settle first, which idles the main looper in 30 ms slices, runs
 * each service the app records, pushes each activity it starts, and pops the top one when it
 * finishes. find and dialog always look at the top controller, and at its topmost showing dialog
 * if there is one, so each step acts on the screen the last show printed.
 */
package com.ixlator.android.vizmangalib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import apiserver.ApiServer;
import unnamed.UiUtils;

/**
 * The start command (see README): the host's part of starting the app. It starts the backend
 * replacement before the app, then starts the manifest's launcher activity as a device would, follows the
 * activities the app starts and finishes, runs the intent services it starts, and after the start and each step given in the system
 * property "steps" (separated by ';': tap:ID, swipe:ID=left|right|up|down, type:ID=TEXT, back, menu:ID;
 * a framework id as android:ID) prints the visible
 * texts of the screen and writes a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h860dp")
public class StartApp {

    /**
     * The application Robolectric created; its shadow records the services and activities the app
     * starts, which settle reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The top controller is the activity on screen; open has paused and stopped every controller
     * below it.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Counts the screens written, so each PNG gets a two-digit prefix in the order it was taken.
     */
    private int shot;

    /**
     * Static because the class-level hooks that start and stop it are static; one server serves
     * the whole run.
     */
    private static ApiServer server;

    /** The backend is up before the app's process starts (Robolectric creates the app before each test). */
    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // A device's shared storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs the androidx startup initializers, under the package name plus ".androidx-startup",
        // before the first activity is created.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launcher);
        show("start");
        // An unset property gives the empty string, which splits into one blank step that the loop
        // skips. For example, "tap:next; back" runs tap:next and then back, each label trimmed.
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                perform(step.trim());
                show(step.trim());
            }
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        // The activity below is only paused and stopped, not destroyed, so settle can restart and
        // resume it when the new one finishes.
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so it is on screen once it is
        // pushed.
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** Lets the app's work run, runs the services it starts, and starts and finishes activities as it asks. */
    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        // 100 rounds of 30 ms give the app about three seconds of looper time, and the sleeps give
        // background threads about three real seconds.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            // At most one recorded service runs per round, synchronously on this thread; any later
            // ones wait for the next round.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Class<? extends IntentService> type =
                        (Class<? extends IntentService>) Class.forName(service.getComponent().getClassName());
                Robolectric.buildIntentService(type, service).create().handleIntent();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // An activity start that names no component cannot be built into a controller, so it
            // is left unopened.
            if (next != null && next.getComponent() != null) {
                open(next);
            }
            // Read before removeIf, because removeIf never removes the top controller.
            boolean topFinished = current().isFinishing();
            // Finished activities buried under the top are dropped from the stack without any
            // lifecycle calls.
            stack.removeIf(controller -> controller.get().isFinishing() && controller != stack.peek());
            // The last remaining activity stays even when it is finishing, so current() always has
            // something to return.
            if (topFinished && stack.size() > 1) {
                // For example, with Detail on top of Home and Detail finishing, Detail is paused,
                // stopped and destroyed, then Home restarts and resumes on top.
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
            }
            Thread.sleep(30);
        }
    }

    /** An id of the app's, or of the framework's with the prefix "android:" (a dialog's android:button1). */
    private int id(String name) {
        // "android:button1" loses its eight-character prefix and is looked up as "button1" in the
        // framework's package. Any other name is looked up in the app's package.
        int id = name.startsWith("android:")
                ? app.getResources().getIdentifier(name.substring(8), "id", "android")
                : app.getResources().getIdentifier(name, "id", app.getPackageName());
        // getIdentifier returns 0 for an unknown name, so a mistyped id stops the run here instead
        // of silently matching no view.
        if (id == 0) {
            throw new IllegalArgumentException("No id " + name);
        }
        return id;
    }

    /** The topmost dialog showing over the current activity, if any. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks newest first, so the most recently shown dialog wins. Dismissed dialogs and
        // dialogs of other activities are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && UiUtils.findActivity(dialog.getContext()) == current()) {
                return dialog;
            }
        }
        return null;
    }

    /** The view with that id name, or with ID#N the N-th of them in the screen's tree. */
    private View find(String name) {
        // "list#2" splits into "list" and "2"; a name without "#" means the first match. A
        // non-number after "#" throws NumberFormatException.
        String[] parts = name.split("#", 2);
        int nth = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        Dialog dialog = dialog();
        List<View> found = new ArrayList<>();
        // When a dialog is showing, only its window is searched, so views of the activity beneath
        // cannot be reached through it.
        collect(dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView(), id(parts[0]), found);
        // found is in depth-first pre-order, so nth counts views in tree order. Too few matches
        // gives null and the exception below.
        View view = found.size() >= nth ? found.get(nth - 1) : null;
        if (view == null) {
            throw new IllegalArgumentException("No view " + name + " on " + current().getClass().getSimpleName());
        }
        return view;
    }

    private void perform(String step) throws Exception {
        // Steps are matched by prefix. For swipe and type, the text after the first "=" is the
        // argument, so typed text may itself contain "=".
        if (step.equals("back")) {
            current().onBackPressed();
        } else if (step.startsWith("tap:")) {
            tap(find(step.substring(4)));
        } else if (step.startsWith("swipe:")) {
            String[] target = step.substring(6).split("=", 2);
            swipe(find(target[0]), target[1]);
        } else if (step.startsWith("type:")) {
            String[] target = step.substring(5).split("=", 2);
            ((EditText) find(target[0])).setText(target[1]);
        } else if (step.startsWith("menu:")) {
            // Clicks the item with the resolved id in the current activity's options menu; any
            // showing dialog is not consulted.
            shadowOf(current()).clickMenuItem(id(step.substring(5)));
        } else {
            throw new IllegalArgumentException("Unknown step " + step);
        }
    }

    private void show(String step) throws Exception {
        // Settling first makes the printout and the image reflect the work the previous step
        // started.
        settle();
        Activity activity = current();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        Dialog dialog = dialog();
        if (dialog != null) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the third screen taken on HomeActivity becomes
        // target/screens/02-HomeActivity.png, because shot counts from 0.
        File png = new File(dir, String.format("%02d-%s.png", shot++, activity.getClass().getSimpleName()));
        // createBitmap rejects a zero width or height, so a root that has not been laid out still
        // yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // Only the activity's decor view is drawn; a showing dialog's window adds to the printed
        // texts but not to the image.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + step + " -> " + activity.getClass().getSimpleName() + " (" + png + ")");
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collect(View view, int id, List<View> found) {
        // Only shown views match, so a view with the id inside a hidden parent is never picked.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** A finger's tap at the middle of the view, through its window as the screen would send it. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: for example, a 200x100 view at (40, 300) is tapped at
        // (140, 350).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // Both events go to the root view at the same point, the up 50 ms after the down, so the
        // hierarchy routes them as one short tap.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        // recycle returns the events to MotionEvent's pool once they have been dispatched.
        down.recycle();
        up.recycle();
    }

    /** A finger's drag across the view, from 80% to 20% of it in the direction given (left, right, up, down). */
    private static void swipe(View view, String direction) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        boolean horizontal = direction.equals("left") || direction.equals("right");
        boolean backwards = direction.equals("left") || direction.equals("up");
        float size = horizontal ? view.getWidth() : view.getHeight();
        // For example, swiping left on a 400-wide view at x 0 runs from 320 to 80, and right runs
        // from 80 to 320. The other axis stays at the view's centre.
        float start = (horizontal ? at[0] : at[1]) + size * (backwards ? 0.8f : 0.2f);
        float end = (horizontal ? at[0] : at[1]) + size * (backwards ? 0.2f : 0.8f);
        float across = horizontal ? at[1] + view.getHeight() / 2f : at[0] + view.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // Sends twelve events 20 ms apart: a down at the start, ten moves reaching the end at i =
        // 10, and an up at i = 11. min caps the step at 10, so the up stays on the end point.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float along = start + (end - start) * Math.min(i, 10) / 10;
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action,
                    horizontal ? along : across, horizontal ? across : along, 0));
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so nothing under it is printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            // Robolectric draws no web page: its text is printed instead.
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            String url = ((WebView) view).getUrl();
            if (page != null) {
                // Style blocks are removed first so their CSS is not printed. Then every tag
                // becomes a space and runs of whitespace collapse, so "<p>Hi<b>there</b></p>"
                // prints "[web] Hi there".
                texts.add("[web] " + page.data.replaceAll("(?s)<style.*?</style>", " ").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            } else if (url != null) {
                texts.add("[web] " + url);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view.getContentDescription() != null && !(view instanceof ViewGroup)) {
            texts.add("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
