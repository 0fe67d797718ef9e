/*
 * Stand-in for com.bumptech.glide.RequestManager (the real Glide calls into androidx.fragment and
 * androidx.core members the stand-ins here lack; see README): starts image requests for a
 * context. Only the members the app calls.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Drawable> load(String string) {
        return new RequestBuilder<>(context, string);
    }
}
