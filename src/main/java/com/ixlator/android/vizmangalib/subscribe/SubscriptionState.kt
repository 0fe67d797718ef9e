/*
 * The ordinals stand for the stored status, so reordering these constants or adding one before the
 * end changes what stored values mean.
 */
package com.ixlator.android.vizmangalib.subscribe

/** The user's subscription as the server reports it; ordinals are the stored status (0, 1, 2). */
enum class SubscriptionState {
    Never,
    Lapsed,
    Active
}
