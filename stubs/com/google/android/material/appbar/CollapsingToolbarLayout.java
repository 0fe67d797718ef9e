/*
 * Stand-in for com.google.android.material.appbar.CollapsingToolbarLayout (the served Material
 * library carries resources Debian's aapt cannot link; see README): a FrameLayout that does not
 * collapse and draws no expanded title of its own, so the title shows in its toolbar only. Only
 * the members the app calls.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CollapsingToolbarLayout extends FrameLayout {
    private ColorStateList expandedTitleTextColor;

    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Kept only: no expanded title is drawn. */
    public void setExpandedTitleTextColor(ColorStateList colors) {
        expandedTitleTextColor = colors;
    }
}
