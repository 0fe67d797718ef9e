/*
 * Drives the feedback form in a Robolectric activity against a local ApiServer, which each test
 * starts before it runs and stops after. The tests check what the server received, which toast was
 * shown and whether the screen closed. fillIn builds a fully set-up activity and types the two
 * fields. The sending tests then click the button and poll, idling the main looper between short
 * sleeps so that the background send and its callback on the main thread can finish. The server's
 * feedback list records what actually arrived.
 */
package com.ixlator.android.vizmangalib.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import apiserver.ApiServer;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.activities.FeedbackActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The feedback form, sent to the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the activity after create, start and resume, so the fields already exist and setText
     * reaches the live views.
     */
    private FeedbackActivity fillIn(String email, String text) {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.requireViewById(R.id.feedback_email)).setText(email);
        ((EditText) activity.requireViewById(R.id.feedback_text)).setText(text);
        return activity;
    }

    @Test
    public void theFeedbackReachesTheBackend() throws Exception {
        FeedbackActivity activity = fillIn("reader@example.com", "More chapters, please.");

        activity.requireViewById(R.id.feedback_button).performClick();
        // Polls at most 500 times at 10 ms, about five seconds, and stops early once the activity
        // is finishing. Each idle runs whatever the send posted back to the main thread.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one entry shows that the click sent a single request carrying both typed fields.
        List<JSONObject> received = server.feedback();
        assertEquals(1, received.size());
        assertEquals("reader@example.com", received.get(0).getString("email"));
        assertEquals("More chapters, please.", received.get(0).getString("text"));
        assertTrue(activity.isFinishing());
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheBackendTheFormStaysOpen() throws Exception {
        FeedbackActivity activity = fillIn("reader@example.com", "More chapters, please.");
        // Stopped only after the form is filled, so the send is the only step that fails.
        server.stop();

        activity.requireViewById(R.id.feedback_button).performClick();
        // This loop waits for the progress dialog to close, not for the activity to finish,
        // because a failed send leaves the screen open.
        for (int i = 0; i < 500 && activity.progressDialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Your feedback could not be sent. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Starts a fresh server so the @After hook has one to stop.
        server = ApiServer.start();
    }

    @Test
    public void theMessageOutlastsALeaveAndReturn() {
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        EditText text = controller.get().requireViewById(R.id.feedback_text);
        text.setText("More chapters, please.");

        // The user switches to another app and comes back.
        controller.pause().stop().restart().start().resume();

        // Reads the same EditText instance after the lifecycle round trip, so the check is that
        // this view kept its text.
        assertEquals("More chapters, please.", text.getText().toString());
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        // Whitespace-only text must count as empty, so the blank message is refused.
        FeedbackActivity activity = fillIn("reader@example.com", "   ");

        activity.requireViewById(R.id.feedback_button).performClick();
        // Uses a fixed wait instead of a poll, because nothing should be sent and there is no
        // completion to wait for.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please enter your feedback.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedback().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
