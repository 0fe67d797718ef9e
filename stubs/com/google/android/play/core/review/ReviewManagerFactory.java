/*
 * Stand-in for Play Core's ReviewManagerFactory (com.google.android.play:review). The in-app
 * review flow is a Play Store service, which cannot be reached here; see ReviewManager.
 */
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager(context.getApplicationContext());
    }
}
