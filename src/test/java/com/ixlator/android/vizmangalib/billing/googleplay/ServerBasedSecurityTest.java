/*
 * Checks that a store purchase is sent to the server for verification and that local rows are not
 * marked owned or entitled by that alone. It also checks that an order carrying another account's
 * key is rejected without any request. RecordingServer adds each verification payload it receives
 * to the shared verified list. A buyer is registered and logged in before each test, and order()
 * embeds that account's key in the purchase JSON. The list is read under its own lock, because the
 * server writes it from another thread.
 */
package com.ixlator.android.vizmangalib.billing.googleplay;

import com.ixlator.android.vizmangalib.subscribe.RecordingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ixlator.android.vizmangalib.VizApp;
import com.ixlator.android.vizmangalib.account.AccountHost;
import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;

import apiserver.ApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiClient;
import unnamed.AppComponent;
import unnamed.BillingClient;
import unnamed.BillingManager;
import unnamed.NameValuePair;
import unnamed.PreferenceHelper;
import unnamed.Purchase;
import unnamed.UserSession;

/** A store purchase goes to the server for verification before anything is entitled. */
@RunWith(RobolectricTestRunner.class)
public class ServerBasedSecurityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private final List<String> verified = new ArrayList<>();

    @Before
    public void startServerAndLogIn() throws Exception {
        // The server appends each verification payload it receives to verified.
        server = RecordingServer.start(verified);
        // Registering with start_session returns a session that saveLoginData stores, so
        // UserSession has an account key for order().
        JSONObject session = ApiClient.request("POST", ApiClient.REGISTER_URL, Arrays.asList(
                new NameValuePair("login", "buyer"), new NameValuePair("pass", "secret1"),
                new NameValuePair("pass2", "secret1"), new NameValuePair("email", "buyer@example.com"),
                new NameValuePair("created_date", "2000-01-01"), new NameValuePair("terms", "yes"),
                new NameValuePair("start_session", "y")), null);
        PreferenceHelper.saveLoginData(context, session);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds the purchase JSON the billing path inspects. accountKey decides whether the order
     * belongs to the logged-in buyer.
     */
    private static String order(String accountKey) throws Exception {
        return new JSONObject().put("orderId", "GPA.0001").put("productId", BillingClient.MONTHLY_SKU)
                .put("purchaseTime", 1700000000000L).put("obfuscatedAccountId", accountKey).toString();
    }

    private void insert(Uri uri, String id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        // Both rows carry the monthly product id, so the delivered purchase could match them.
        values.put("android_product_id", BillingClient.MONTHLY_SKU);
        context.getContentResolver().insert(uri, values);
    }

    private int column(Uri uri, String id, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, "id = ?", new String[]{id}, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(0);
        }
    }

    @Test
    public void aPaymentHandedInIsVerifiedByTheServerWhichConfirmsNothing() throws Exception {
        insert(IxlaTorMetadataProvider.MANGA_URI, "m1");
        insert(IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI, "s1");
        // Takes the app's own BillingManager from its component, so the purchase goes through the
        // same listener the app uses.
        BillingManager billing = (BillingManager) ((AppComponent) ((VizApp) context).generatedComponent()).billingProvider.get();
        String signedOrder = order(UserSession.getAccountKey(context));

        billing.client.getPlayClient().deliverPurchaseFromTest(
                new com.android.billingclient.api.Purchase(signedOrder, "signature"));

        AccountHost.runUntil("verification request", () -> {
            synchronized (verified) {
                return !verified.isEmpty();
            }
        });
        // The exact order JSON reaches the server.
        assertEquals(signedOrder, verified.get(0));
        // The 300 ms pause lets any late write land before the rows are read.
        Thread.sleep(300);
        assertEquals(0, column(IxlaTorMetadataProvider.MANGA_URI, "m1", "purchased"));
        // The server's answer confirms nothing, so the volume stays unpurchased and the
        // subscription row stays unentitled.
        assertEquals(0, column(IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI, "s1", "entitled"));
    }

    @Test
    public void anOrderOfAnotherAccountIsRefused() throws Exception {
        String otherAccount = order("someone-else");

        // The account key in the order differs from the logged-in buyer's key, so verifyPurchase
        // returns false.
        assertFalse(ServerBasedSecurity.verifyPurchase(context, new Purchase(otherAccount, "signature", otherAccount), true));
        Thread.sleep(300);
        synchronized (verified) {
            // Nothing reached the server within the pause, so the refusal happened before any
            // request.
            assertTrue(verified.isEmpty());
        }
    }
}
