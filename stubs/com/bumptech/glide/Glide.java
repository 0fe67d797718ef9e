/*
 * Stand-in for com.bumptech.glide.Glide. The real Glide calls into androidx.fragment and
 * androidx.core members the stand-ins here lack (see README). with() gives a RequestManager that
 * loads images into ImageViews on a background thread. Only the members the app calls.
 */
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    private Glide() {
    }

    /**
     * Unlike Glide, ties its requests to no lifecycle.
     */
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
