/*
 * Stand-in for com.bumptech.glide.load.DataSource (the real Glide calls into androidx.fragment and
 * androidx.core members the stand-ins here lack; see README): where a loaded image came from.
 */
package com.bumptech.glide.load;

/**
 * No cache sources, unlike Glide's.
 */
public enum DataSource {
    LOCAL,
    REMOTE
}
