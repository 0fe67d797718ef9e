/*
 * Tests the offer page of BaseSubscriptionActivity, whose details WebView holds a subscribe link,
 * and what that link does when signed in and when signed out. Before each test, a RecordingServer
 * collects every signed_data sent to verify_purchase, the session is cleared, and BillingManager's
 * static flags are reset because they outlive a test. openOfferPage builds the screen and waits
 * for the page to load. tapSubscribe hands the link's URL to the WebView's client as a tap would,
 * since Robolectric's WebView neither renders pages nor follows links.
 */
package com.ixlator.android.vizmangalib.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.account.AccountHost;
import com.ixlator.android.vizmangalib.account.view.activity.BaseAccountActivity;
import com.ixlator.android.vizmangalib.subscribe.view.activity.BaseSubscriptionActivity;

import apiserver.ApiServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BillingManager;
import unnamed.PreferenceHelper;

/** The newer subscription host: the offer page, and its subscribe link through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseSubscriptionActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;
    /**
     * Filled from the server's request thread, so every read here synchronizes on it.
     */
    private final List<String> verified = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = RecordingServer.start(verified);
        PreferenceHelper.clearSession(context);
        BillingManager.isSubscribe = false;
        BillingManager.purchaseInProgress = false;
        // The store's price arrives while the app starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static BaseSubscriptionActivity openOfferPage() throws Exception {
        BaseSubscriptionActivity activity = Robolectric.buildActivity(BaseSubscriptionActivity.class).setup().get();
        // The view is looked up again each round because it may not exist yet. The page counts as
        // loaded once loadDataWithBaseURL has been called.
        AccountHost.runUntil("the offer page", () -> activity.findViewById(R.id.privacy_webview) != null
                && shadowOf((WebView) activity.findViewById(R.id.privacy_webview)).getLastLoadDataWithBaseURL() != null);
        return activity;
    }

    private static void tapSubscribe(BaseSubscriptionActivity activity) {
        WebView details = activity.findViewById(R.id.privacy_webview);
        // Checks that the link is on the page before following it, so a missing link fails here
        // and not later.
        assertTrue(shadowOf(details).getLastLoadDataWithBaseURL().data.contains("<a href=\"http://subscribe\">SUBSCRIBE</a>"));
        shadowOf(details).getWebViewClient().shouldOverrideUrlLoading(details, "http://subscribe");
    }

    @Test
    public void showsTheOfferAndSubscribeEndsUnpaid() throws Exception {
        VMSubscriptionActivityTest.logIn(context);
        BaseSubscriptionActivity activity = openOfferPage();
        assertTrue(VMSubscriptionActivityTest.page(activity, R.id.terms_webview).contains("7 days free, then ONLY $1.99/mo*"));

        tapSubscribe(activity);
        // Waits for the purchase flow to settle, with the subscribe flag set and no purchase in
        // progress.
        AccountHost.runUntil("the purchase flow", () -> BillingManager.isSubscribe && !BillingManager.purchaseInProgress);

        // Gives any verify request time to arrive before the empty list is trusted, since none
        // should be sent.
        Thread.sleep(300);
        synchronized (verified) {
            assertTrue(verified.isEmpty());
        }
        // The page must still offer the subscribe link, and no screen may have been started.
        assertTrue(VMSubscriptionActivityTest.page(activity, R.id.privacy_webview).contains(">SUBSCRIBE</a>"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void subscribeSignedOutOpensTheAccountScreensInTheSubscriptionFlow() throws Exception {
        BaseSubscriptionActivity activity = openOfferPage();

        tapSubscribe(activity);
        // Signed out, the tap starts an activity instead of a purchase, and the test waits for it
        // before reading.
        AccountHost.runUntil("the account screens", () -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent account = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseAccountActivity.class.getName(), account.getComponent().getClassName());
        // The extra marks the account screens as part of the subscription flow.
        assertTrue(account.getBooleanExtra("isSubscription", false));
        assertTrue(!BillingManager.isSubscribe);
    }
}
