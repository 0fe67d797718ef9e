/*
 * Checks SubscribeActivity for a user with no session. It covers the page in the status message
 * WebView, the button label, and the download button that starts a store page for the other app.
 * The server is started and the session cleared before each test, so the screen shows its
 * never-subscribed state; the server is stopped after each test.
 */
package com.ixlator.android.vizmangalib.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.account.AccountHost;
import com.ixlator.android.vizmangalib.subscribe.view.SubscribeActivity;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PreferenceHelper;

/** The membership page of this app: the subscription lives in another app, whose store page it offers. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        PreferenceHelper.clearSession(context);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheNeverSubscribedPageAndOffersTheApp() throws Exception {
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        // Waits until the message WebView has been given its HTML, which arrives after setup.
        AccountHost.runUntil("the page", () -> shadowOf((android.webkit.WebView) activity.findViewById(R.id.subscriptionStatusMessage))
                .getLastLoadDataWithBaseURL() != null);

        String page = VMSubscriptionActivityTest.page(activity, R.id.subscriptionStatusMessage);
        assertTrue(page.contains("Become a Member!"));
        // The status block sits inside the page, which closes after it.
        assertTrue(page.indexOf("Become a Member!") < page.indexOf("</body></html>"));
        // The page must end with the closing tags directly after the status block's div.
        assertTrue(page.endsWith("</div></body></html>"));
        assertEquals(context.getString(R.string.subscribe_why_use_sj),
                ((TextView) activity.findViewById(R.id.tv_button_sub)).getText().toString());

        TextView download = activity.findViewById(R.id.subscribeButton);
        // The container must be visible, so the click reaches a button a user could see.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscribeButtonContainer).getVisibility());
        assertEquals("Download App", download.getText().toString());
        download.performClick();
        // The store page is opened by a view intent on the store's web address, and only its
        // prefix is checked.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/"));
    }
}
