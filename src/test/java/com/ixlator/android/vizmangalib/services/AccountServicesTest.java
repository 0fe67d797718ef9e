/*
 * Runs the login, register and email IntentServices in-process and checks both the reply each
 * sends and the session it leaves in preferences. run() puts a Messenger in the CALLER extra and
 * calls handleIntent on the test thread. It then idles the main looper, so the reply queued to the
 * Handler is delivered before it is read. arg1 carries success, arg2 the HTTP status and errMsg
 * any error text from the server. verifyPurchase sends a raw request with the stored session
 * headers, showing whether the server accepts that session.
 */
package com.ixlator.android.vizmangalib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import apiserver.ApiServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiClient;
import unnamed.ApiException;
import unnamed.PreferenceHelper;
import unnamed.UserSession;

/** The login, register and email services against the replacement server, as the login screens start them. */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    /** What the service sent back through its CALLER messenger. */
    private static final class Reply {
        /**
         * 1 for success and 0 for failure in the cases below.
         */
        int arg1;
        /**
         * The HTTP status the service got, such as 200 or 401.
         */
        int arg2;
        String errMsg;
    }

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        // Checked because one test stops the server itself and sets the field to null.
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the service with the intent as the screens do and returns its reply. */
    private Reply run(Class<? extends IntentService> service, Intent intent) {
        List<Reply> replies = new ArrayList<>();
        // The Handler is on the main looper, so replies wait in its queue until the looper is
        // idled.
        Messenger caller = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Reply reply = new Reply();
                reply.arg1 = msg.arg1;
                reply.arg2 = msg.arg2;
                reply.errMsg = msg.getData().getString("errMsg");
                replies.add(reply);
            }
        });
        intent.setClass(context, service).putExtra("CALLER", caller);
        // create() and handleIntent() run the service's work on this thread, with no worker thread
        // to wait for.
        Robolectric.buildIntentService(service, intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        // Each run must produce exactly one reply; none or a second both fail here.
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    /**
     * pass2 is set to the same value as pass, so the confirmation always matches.
     */
    private Reply register(String login, String email, String pass) {
        return run(RegisterIntentService.class, new Intent()
                .putExtra("login", login)
                .putExtra("email", email)
                .putExtra("pass", pass)
                .putExtra("pass2", pass)
                .putExtra("created_date", "2000-01-31"));
    }

    private Reply login(String login, String pass) {
        return run(LoginIntentService.class, new Intent().putExtra("login", login).putExtra("pass", pass));
    }

    /**
     * Failing statuses come back as ApiException, as the wrong-password test shows with 401.
     */
    private JSONObject verifyPurchase() {
        return ApiClient.request("POST", ApiClient.VERIFY_PURCHASE_URL, UserSession.getDefaultParameters(context, false),
                PreferenceHelper.getRequestHeaders(context));
    }

    @Test
    public void registerThenLoginKeepsTheSessionAndSendsItsToken() {
        Reply registered = register("reader1", "reader1@mail.example", "secret1");
        assertEquals(1, registered.arg1);
        // Registering already stores a session; it is cleared so the login below has to get its
        // own.
        assertNotNull(PreferenceHelper.getSessionToken(context));
        PreferenceHelper.clearSession(context);

        Reply loggedIn = login("reader1", "secret1");

        assertEquals(1, loggedIn.arg1);
        assertEquals(200, loggedIn.arg2);
        assertEquals("reader1", PreferenceHelper.getLoggedInUser(context));
        assertNotNull(UserSession.getAccountKey(context));
        // The server knows the session only from the token in the headers.
        JSONObject verified = verifyPurchase();
        assertEquals(1, verified.optInt("ok"));
        // A new account has no verified orders.
        assertEquals(0, verified.optJSONArray("verified_orders").length());

        // With a token stored, logging in again sends nothing: the server is gone and it succeeds.
        server.stop();
        // Set to null so stopServer does not stop it a second time.
        server = null;
        Reply again = login("reader1", "wrong");
        assertEquals(1, again.arg1);
        assertEquals(200, again.arg2);
    }

    @Test
    public void wrongPasswordRepliesTheServerStatusAndStoresNoSession() {
        register("reader2", "reader2@mail.example", "secret2");
        PreferenceHelper.clearSession(context);

        Reply reply = login("reader2", "not-it");

        assertEquals(0, reply.arg1);
        // arg2 carries the server's status even when the login fails.
        assertEquals(401, reply.arg2);
        assertNull(PreferenceHelper.getSessionToken(context));
        // With no token stored the server refuses the request, and that refusal surfaces as an
        // ApiException.
        try {
            verifyPurchase();
            throw new AssertionError("a request without a session was answered");
        } catch (ApiException e) {
            assertEquals(401, e.statusCode);
        }
    }

    @Test
    public void registeringATakenLoginRepliesTheServersError() {
        register("reader3", "reader3@mail.example", "secret3");
        PreferenceHelper.clearSession(context);

        Reply reply = register("reader3", "other@mail.example", "secret3");

        assertEquals(0, reply.arg1);
        // The server answers a taken login with 200 and the error in its body, so arg1 is 0 while
        // arg2 is 200.
        assertEquals(200, reply.arg2);
        assertEquals("That login is taken.", reply.errMsg);
        assertNull(PreferenceHelper.getSessionToken(context));
    }

    @Test
    public void emailRequestsSucceedOnlyForAKnownAddress() {
        register("reader4", "reader4@mail.example", "secret4");

        // Types 0 and 1 are both checked, with the same outcome for a known and an unknown
        // address.
        for (int type = 0; type <= 1; type++) {
            Reply known = run(SubmitEmailIntentService.class,
                    new Intent().putExtra("type", type).putExtra("email", "reader4@mail.example"));
            Reply unknown = run(SubmitEmailIntentService.class,
                    new Intent().putExtra("type", type).putExtra("email", "nobody@mail.example"));

            assertEquals(1, known.arg1);
            assertNull(known.errMsg);
            assertEquals(0, unknown.arg1);
            assertTrue(unknown.errMsg.startsWith("No account"));
        }
    }
}
