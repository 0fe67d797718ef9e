/*
 * Stand-in for com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions (the real Glide
 * calls into androidx.fragment and androidx.core members the stand-ins here lack; see README): a
 * fade-in of the loaded image over the given time. Only the members the app calls.
 */
package com.bumptech.glide.load.resource.drawable;

public final class DrawableTransitionOptions {
    public final int duration;

    private DrawableTransitionOptions(int duration) {
        this.duration = duration;
    }

    public static DrawableTransitionOptions withCrossFade(int duration) {
        return new DrawableTransitionOptions(duration);
    }
}
