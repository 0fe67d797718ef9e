/*
 * Stand-in for com.bumptech.glide.request.RequestListener (the real Glide calls into
 * androidx.fragment and androidx.core members the stand-ins here lack; see README). Returning
 * true from a callback means the listener has dealt with the result and the view is left alone.
 */
package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public interface RequestListener<R> {
    boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource);
}
