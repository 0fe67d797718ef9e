/*
 * Robolectric test of the subscription screen for a newly registered user who has never
 * subscribed. Each test starts a RecordingServer with the shared verified list and clears the
 * saved session. It also resets BillingManager's static purchase flags, which would otherwise
 * carry over from an earlier test, and stops the server afterwards. After Subscribe is clicked and
 * BillingManager reports the purchase finished, verified must stay empty and the status must still
 * read Never.
 */
package com.ixlator.android.vizmangalib.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.account.AccountHost;
import com.ixlator.android.vizmangalib.subscribe.view.VMSubscriptionActivity;

import apiserver.ApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiClient;
import unnamed.BillingManager;
import unnamed.NameValuePair;
import unnamed.PreferenceHelper;

/** The subscription page against the billing stand-in and the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class VMSubscriptionActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;
    /**
     * Shared with the server started in startServer; the test reads it only while holding its
     * monitor.
     */
    private final List<String> verified = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = RecordingServer.start(verified);
        PreferenceHelper.clearSession(context);
        BillingManager.isSubscribe = false;
        BillingManager.purchaseInProgress = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Package-private and static, so other classes in this package can log in the same way. The
     * register call sends start_session y, and its answer is what saveLoginData stores as the
     * session.
     */
    static void logIn(Context context) {
        PreferenceHelper.saveLoginData(context, ApiClient.request("POST", ApiClient.REGISTER_URL, Arrays.asList(
                new NameValuePair("login", "member"), new NameValuePair("pass", "secret1"),
                new NameValuePair("pass2", "secret1"), new NameValuePair("email", "member@example.com"),
                new NameValuePair("created_date", "2000-01-01"), new NameValuePair("terms", "yes"),
                new NameValuePair("start_session", "y")), null));
    }

    /**
     * Returns the HTML last given to loadDataWithBaseURL on the WebView with that id, as
     * Robolectric's shadow recorded it.
     */
    static String page(android.app.Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsNeverSubscribedWithTheStorePriceAndSubscribeEndsUnpaid() throws Exception {
        logIn(context);
        // The store's price arrives while the app starts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // setup() takes the activity through create, start, post-create, resume and visible.
        VMSubscriptionActivity activity = Robolectric.buildActivity(VMSubscriptionActivity.class).setup().get();
        // /mo* ends the price line asserted below, so the checks start only once the priced page
        // is in.
        AccountHost.runUntil("the page", () -> page(activity, R.id.subscriptionStatusMessage).contains("/mo*"));

        assertEquals("Never", ((TextView) activity.findViewById(R.id.sub_status)).getText().toString());
        assertTrue(page(activity, R.id.subscriptionStatusMessage).contains("7 days free, then ONLY $1.99/mo*"));
        assertTrue(page(activity, R.id.subscriptionDetails).contains("For only <strong>$1.99/month</strong>"));

        TextView subscribe = activity.findViewById(R.id.sub_button);
        assertEquals("Subscribe", subscribe.getText().toString());
        subscribe.performClick();
        AccountHost.runUntil("the purchase flow", () -> BillingManager.isSubscribe && !BillingManager.purchaseInProgress);

        // The pause gives a late entry time to reach verified, so the empty check below does not
        // pass just because it ran too soon.
        Thread.sleep(300);
        synchronized (verified) {
            assertTrue(verified.isEmpty());
        }
        assertEquals("Never", ((TextView) activity.findViewById(R.id.sub_status)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
