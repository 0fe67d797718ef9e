/*
 * Stand-in for com.google.android.material.snackbar.Snackbar (the served Material library carries
 * resources Debian's aapt cannot link; see README). show() puts the message in a dark bar at the
 * bottom of the screen's content frame (android.R.id.content, else the topmost FrameLayout above
 * the given view) and takes it away after the short duration, the one the app uses. Only the
 * members the app calls.
 */
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_SHORT = -1;
    private static final long SHORT_DURATION_MS = 1500;

    private final ViewGroup parent;
    private final TextView view;

    private Snackbar(ViewGroup parent, TextView view) {
        this.parent = parent;
        this.view = view;
    }

    /**
     * The duration argument is not read, unlike Snackbar.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = null;
        View current = view;
        while (current != null) {
            // Passes over a CoordinatorLayout, which Snackbar would pick.
            if (current instanceof FrameLayout) {
                parent = (ViewGroup) current;
                if (current.getId() == android.R.id.content) {
                    break;
                }
            }
            ViewParent next = current.getParent();
            current = next instanceof View ? (View) next : null;
        }
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        TextView bar = new TextView(view.getContext());
        bar.setText(text);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(0xFF323232);
        int padding = Math.round(16 * view.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        return new Snackbar(parent, bar);
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // No queue: a second bar overlaps the first, where Snackbar dismisses the one shown.
        view.postDelayed(() -> parent.removeView(view), SHORT_DURATION_MS);
    }
}
