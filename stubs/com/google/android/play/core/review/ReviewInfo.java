/* Stand-in for Play Core's ReviewInfo (see ReviewManager): the grant of one review flow. */
package com.google.android.play.core.review;

public final class ReviewInfo {

    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
