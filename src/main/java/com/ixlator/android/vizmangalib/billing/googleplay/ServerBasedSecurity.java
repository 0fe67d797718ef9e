/*
 * Sends a purchase's signed data and signature to the server for verification and records the
 * verified orders in the local metadata database. verifyPurchase runs on the caller's side. It
 * checks that a user is logged in and that the order's account key matches the stored one, then
 * enqueues an intent for this service. handleWork later posts the data, turns each returned order
 * into a PurchaseRecord and dispatches one ModifyDatabase update per record, choosing table and
 * columns by product type. When the caller asked for it, a metadata refresh is dispatched after
 * all updates.
 */
package com.ixlator.android.vizmangalib.billing.googleplay;

import android.content.Context;
import android.content.Intent;

import com.ixlator.android.vizmangalib.datastore.IxlaTorMetadataProvider;
import com.ixlator.android.vizmangalib.services.ModifyDatabase;
import com.ixlator.android.vizmangalib.services.RefreshIxlaTorMetadata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.app.JobIntentService;

import unnamed.ApiClient;
import unnamed.NameValuePair;
import unnamed.OrderInfo;
import unnamed.PreferenceHelper;
import unnamed.ProductType;
import unnamed.Purchase;
import unnamed.ThrottledService;
import unnamed.UserSession;

/**
 * Validate the signed data and signature from an in-app purchase/entitlement
 * against the server.
 */
public final class ServerBasedSecurity extends ThrottledService {

    /**
     * Derived from the class name, so every enqueue for this service uses the same job id, as
     * JobIntentService expects for one service class.
     */
    public static final int jobId = ServerBasedSecurity.class.getSimpleName().hashCode();
    public static final String serviceName = ServerBasedSecurity.class.getSimpleName();

    public enum PurchaseState {
        //enum values order must not be changed, as the server
        //sends the purchase state as an ordinal
        PURCHASED,
        CANCELED,
        REFUNDED
    }

    /**
     * Holds the parts of a verified order that the update loop reads: state, product id, type and,
     * for purchased subscriptions, the validity window. The other constructor arguments are parsed
     * from the response but not kept here.
     */
    public static final class PurchaseRecord {
        public PurchaseState purchaseState;
        public String productId;
        public ProductType productType;
        public long validFrom;
        public long validTo;

        public PurchaseRecord(PurchaseState state, String notificationId, String productId, String orderId,
                       long purchaseTime, String developerPayLoad, ProductType productType, long validFrom,
                       long validTo, String mangaContentId) {
            super();
            this.purchaseState = state;
            this.productId = productId;
            this.productType = productType;
            this.validFrom = validFrom;
            this.validTo = validTo;
        }
    }

    public ServerBasedSecurity() {
        super(serviceName);
    }

    @Override
    public void handleWork(Intent intent) {
        Context context = getApplicationContext();
        // These three extras are the ones verifyPurchase puts on the intent; refresh_purchased
        // defaults to false when absent.
        String signedData = intent.getStringExtra("signed_data");
        String signature = intent.getStringExtra("signature");
        boolean refreshPurchased = intent.getBooleanExtra("refresh_purchased", false);

        String encodedKey = UserSession.getAccountKey(context);
        List<NameValuePair> params = UserSession.getDefaultParameters(context, false);
        // Without a stored account key no request is sent and nothing is changed.
        if (encodedKey != null) {
            params.add(new NameValuePair("signed_data", signedData));
            params.add(new NameValuePair("signature", signature));
            params.add(new NameValuePair("billing_api_version", "3"));
            JSONObject response = ApiClient.request(
                    "POST", ApiClient.VERIFY_PURCHASE_URL, params, PreferenceHelper.getRequestHeaders(context)
            );
            ArrayList<PurchaseRecord> records = null;
            // A null response leaves records null, so the work ends at the check below without
            // touching the database.
            if (response != null) {
                response.toString();
                try {
                    // Only a response whose ok field equals 1 is read further; any other value
                    // leaves records null.
                    if (response.getInt("ok") == 1) {
                        // JSONObject.get throws JSONException for a missing key, so a response
                        // without verified_orders reaches the catch block with records still null.
                        if (response.get("verified_orders") != null) {
                            // YAY!  Verified purchases!
                            JSONArray orderJsonObjects = response.getJSONArray("verified_orders");
                            // Once created, records stays non-null even if a later order fails to
                            // parse, so the orders added before the exception are still applied
                            // below.
                            records = new ArrayList<>(orderJsonObjects.length());
                            for (int i = 0; i < orderJsonObjects.length(); i++) {
                                JSONObject orderJsonObject = orderJsonObjects.getJSONObject(i);
                                int purchaseStateInt = orderJsonObject.getInt("purchaseState");
                                PurchaseState purchaseState;
                                // Out-of-range states fall back to CANCELED. With three states, 2
                                // maps to REFUNDED while 3 or -1 map to CANCELED, so an unknown
                                // state never marks content as purchased.
                                if (purchaseStateInt < 0 || purchaseStateInt >= PurchaseState.values().length) {
                                    purchaseState = PurchaseState.CANCELED;
                                } else {
                                    purchaseState = PurchaseState.values()[purchaseStateInt];
                                }
                                String productId = orderJsonObject.getString("productId");
                                long purchaseTime = orderJsonObject.getLong("purchaseTime");
                                String orderId = orderJsonObject.optString("orderId", "");
                                String notificationId = orderJsonObject.isNull("notificationId")
                                        ? null
                                        : orderJsonObject.getString("notificationId");
                                String developerPayload = orderJsonObject.optString("developerPayload", null);
                                // The product type is taken by ordinal, so the order of
                                // ProductType constants must match the numbers the server sends.
                                ProductType productType =
                                        ProductType.values()[orderJsonObject.getInt("productType")];
                                long validFrom = 0;
                                long validTo = 0;
                                String mangaId = null;
                                // validFrom and validTo stay 0 unless a subscription order is
                                // PURCHASED. manga_id is required for entitlements and
                                // subscriptions, and a missing one throws and ends parsing.
                                switch (productType) {
                                    case ENTITLEMENT:
                                        mangaId = orderJsonObject.getString("manga_id");
                                        break;
                                    case SUBSCRIPTION:
                                        mangaId = orderJsonObject.getString("manga_id");
                                        if (purchaseState == PurchaseState.PURCHASED) {
                                            validTo = orderJsonObject.getLong("valid_to");
                                            validFrom = orderJsonObject.getLong("valid_from");
                                        }
                                        break;
                                    case SUBSCRIPTION_SERIES:
                                        if (purchaseState == PurchaseState.PURCHASED) {
                                            validTo = orderJsonObject.getLong("valid_to");
                                            validFrom = orderJsonObject.getLong("valid_from");
                                        }
                                        break;
                                }

                                records.add(new PurchaseRecord(
                                        purchaseState, notificationId, productId, orderId,
                                        purchaseTime, developerPayload, productType, validFrom,
                                        validTo, mangaId));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (records == null) {
                // Verification failed or no verified orders were returned.
                // Do nothing.
                return;
            }

            // Each record becomes one ModifyDatabase intent whose target URI and column depend on
            // the product type; records are dispatched in response order.
            for (PurchaseRecord rec : records) {
                switch (rec.productType) {
                    case ENTITLEMENT:
                        Intent mangaIntent = new Intent(this, ModifyDatabase.class);
                        mangaIntent.putExtra(ModifyDatabase.EXTRA_OP, 1);
                        mangaIntent.putExtra(ModifyDatabase.EXTRA_URI, IxlaTorMetadataProvider.MANGA_URI.toString());
                        // Rows are matched by the store product id, so every row sharing that id
                        // gets the new value.
                        mangaIntent.putExtra(ModifyDatabase.EXTRA_SELECTION, "android_product_id = ? ");
                        mangaIntent.putExtra(ModifyDatabase.EXTRA_SELECTION_ARGS, new String[] {rec.productId});
                        mangaIntent.putExtra(ModifyDatabase.EXTRA_COLUMN_NAME, new String[] {"purchased"});
                        // purchased becomes 1 only for the PURCHASED state; REFUNDED and CANCELED
                        // both write 0.
                        if (rec.purchaseState == PurchaseState.PURCHASED) {
                            mangaIntent.putExtra(ModifyDatabase.EXTRA_NEW_COLUMN_VALUE, new String[] {"1"});
                        } else {
                            // noinspection ConstantConditions
                            if (rec.purchaseState == PurchaseState.REFUNDED) {
                                mangaIntent.putExtra(ModifyDatabase.EXTRA_NEW_COLUMN_VALUE, new String[] {"0"});
                            } else {
                                mangaIntent.putExtra(ModifyDatabase.EXTRA_NEW_COLUMN_VALUE, new String[] {"0"});
                            }
                        }
                        ModifyDatabase.dispatch(this, mangaIntent);
                        break;
                    case SUBSCRIPTION:
                        Intent subIntent = new Intent(this, ModifyDatabase.class);
                        subIntent.putExtra(ModifyDatabase.EXTRA_OP, 1);
                        subIntent.putExtra(ModifyDatabase.EXTRA_URI, IxlaTorMetadataProvider.SUBSCRIPTION_MANGA_URI.toString());
                        subIntent.putExtra(ModifyDatabase.EXTRA_SELECTION, "android_product_id = ? ");
                        subIntent.putExtra(ModifyDatabase.EXTRA_SELECTION_ARGS, new String[] {rec.productId});
                        subIntent.putExtra(ModifyDatabase.EXTRA_COLUMN_NAME, new String[] {"entitled"});
                        // entitled becomes 1 only for PURCHASED, and 0 for both other states.
                        if (rec.purchaseState == PurchaseState.PURCHASED) {
                            subIntent.putExtra(ModifyDatabase.EXTRA_NEW_COLUMN_VALUE, new String[] {"1"});
                        } else {
                            subIntent.putExtra(ModifyDatabase.EXTRA_NEW_COLUMN_VALUE, new String[] {"0"});
                        }
                        ModifyDatabase.dispatch(this, subIntent);
                        break;
                    case SUBSCRIPTION_SERIES:
                        subIntent = new Intent(this, ModifyDatabase.class);
                        subIntent.putExtra(ModifyDatabase.EXTRA_OP, 1);
                        subIntent.putExtra(ModifyDatabase.EXTRA_URI, IxlaTorMetadataProvider.SUBSCRIPTION_SERIES_URI.toString());
                        // Series subscriptions store a validity window rather than a flag, and no
                        // selection is put on this intent. A purchased record with validFrom 1000
                        // and validTo 2000 writes the strings "1000" and "2000", while a refunded
                        // or canceled one writes "0" for both.
                        subIntent.putExtra(ModifyDatabase.EXTRA_COLUMN_NAME, new String[] {"valid_from", "valid_to"});
                        if (rec.purchaseState == PurchaseState.PURCHASED) {
                            subIntent.putExtra(ModifyDatabase.EXTRA_NEW_COLUMN_VALUE, new String[] {String.valueOf(rec.validFrom), String.valueOf(rec.validTo)});
                        } else if (rec.purchaseState == PurchaseState.REFUNDED ||
                                rec.purchaseState == PurchaseState.CANCELED){
                            subIntent.putExtra(ModifyDatabase.EXTRA_NEW_COLUMN_VALUE, new String[] {"0", "0"});
                        }
                        ModifyDatabase.dispatch(this, subIntent);
                        break;
                }
            }

            // The refresh is dispatched after all updates, and only when the caller passed
            // refreshMetaData as true.
            if (refreshPurchased) {
                Intent broadcaster = new Intent(context, RefreshIxlaTorMetadata.class);
                broadcaster.putExtra("METADATA_TAG", 4);
                RefreshIxlaTorMetadata.dispatch(context, broadcaster);
            }
        }
    }

    /**
     * Returns true once verification work is enqueued, not when the server has confirmed it; the
     * result is applied later by handleWork. It returns false when there is no account key, no
     * logged-in user, an empty order JSON, an order for another account, or order JSON that fails
     * to parse. orderJson must be non-null.
     */
    public static boolean verifyPurchase(
            Context context, Purchase purchase, boolean refreshMetaData
    ) {
        String signedData = purchase.signedData;
        String signature = purchase.signature;
        String orderJson = purchase.orderJson;
        final boolean userLoggedIn = UserSession.isLoggedIn(context, false);
        String key = UserSession.getAccountKey(context);
        if (key != null && userLoggedIn && !orderJson.isEmpty()) {
            try {
                OrderInfo orderJsonInfo = OrderInfo.parse(orderJson);
                // The order must belong to the account stored on this device; an order made under
                // a different key is not sent for verification.
                if (orderJsonInfo.accountKey.equals(key)) {
                    Intent verify = new Intent(context.getApplicationContext(), ServerBasedSecurity.class);
                    verify.putExtra("signed_data", signedData);
                    verify.putExtra("signature", signature);
                    verify.putExtra("refresh_purchased", refreshMetaData);
                    // Work is enqueued under the shared jobId, and the network call happens later
                    // in handleWork.
                    JobIntentService.enqueueWork(context, ServerBasedSecurity.class, jobId, verify);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
