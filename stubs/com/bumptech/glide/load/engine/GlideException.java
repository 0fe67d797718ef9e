/*
 * Stand-in for com.bumptech.glide.load.engine.GlideException (the real Glide calls into
 * androidx.fragment and androidx.core members the stand-ins here lack; see README): why an image
 * failed to load.
 */
package com.bumptech.glide.load.engine;

public final class GlideException extends Exception {
    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
