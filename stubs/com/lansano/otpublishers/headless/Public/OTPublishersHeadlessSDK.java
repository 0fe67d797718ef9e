/*
 * Stands in for the consent-management SDK's headless entry (OTPublishersHeadlessSDK), the
 * outside service that asks the user for tracking consent. Its package is not served, and its
 * service cannot be reached from here. It answers as the service does where consent applies:
 * consent is required until the user has answered, then the kept answer stands. showBannerUI shows
 * the consent question as a plain dialog and keeps the answer in the SDK's own preferences.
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

    /** Whether consent applies to this user: this stand-in answers for where it does. */
    public boolean isConsentApplicable() {
        return true;
    }

    /** -1 while consent is required (the user has not answered), then the kept answer: 1 allowed, 0 rejected. */
    public int getConsentStatus() {
        return preferences.getInt("consent", -1);
    }

    public void showBannerUI(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Allow tracking for analytics and advertising?")
                .setPositiveButton("Allow", (dialog, which) -> preferences.edit().putInt("consent", 1).apply())
                .setNegativeButton("Reject", (dialog, which) -> preferences.edit().putInt("consent", 0).apply())
                .show();
    }
}
