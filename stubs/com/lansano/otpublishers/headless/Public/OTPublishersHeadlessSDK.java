/*
 * Stands in for the consent-management SDK's headless entry (OTPublishersHeadlessSDK), the
 * outside service that asks the user for tracking consent. Its package is not served, and its
 * service cannot be reached from here. showBannerUI shows the consent question as a plain dialog
 * and keeps the answer in the SDK's own preferences.
 */
package com.lansano.otpublishers.headless.Public;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class OTPublishersHeadlessSDK {

    private final SharedPreferences preferences;

    public OTPublishersHeadlessSDK(Context context) {
        preferences = context.getSharedPreferences("OTPublishersHeadlessSDK", Context.MODE_PRIVATE);
    }

    public void showBannerUI(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Allow tracking for analytics and advertising?")
                .setPositiveButton("Allow", (dialog, which) -> preferences.edit().putInt("consent", 1).apply())
                .setNegativeButton("Reject", (dialog, which) -> preferences.edit().putInt("consent", 0).apply())
                .show();
    }
}
