/*
 * Stand-in for com.bumptech.glide.request.target.Target (the real Glide calls into
 * androidx.fragment and androidx.core members the stand-ins here lack; see README): the handle of
 * one request into a view, which listeners receive. Only the members the app uses.
 */
package com.bumptech.glide.request.target;

/**
 * Declares no callbacks, unlike Glide's Target.
 */
public interface Target<R> {
    int SIZE_ORIGINAL = Integer.MIN_VALUE;
}
