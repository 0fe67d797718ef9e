/*
 * Stand-in for Play Core's ReviewManager (com.google.android.play:review). There is no Play Store
 * here to show the rating card: a request is granted, and launching the flow completes at once
 * without showing anything, as the real flow does when the store decides not to show it.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManager {

    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo(context.getPackageName()));
    }

    /**
     * Both arguments are ignored, while Play Core's flow shows its card over the given activity.
     */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Tasks.forResult(null);
    }
}
