/*
 * Stand-in for com.google.android.material.appbar.AppBarLayout (the served Material library
 * carries resources Debian's aapt cannot link; see README): a vertical LinearLayout. It does not
 * scroll away, so its offset stays 0; each offset listener hears it once it is laid out. Only the
 * members the app calls.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class AppBarLayout extends LinearLayout {
    private final ArrayList<OnOffsetChangedListener> listeners = new ArrayList<>();
    private final ArrayList<OnOffsetChangedListener> told = new ArrayList<>();

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (isLaidOut()) {
            tellOffset();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        tellOffset();
    }

    private void tellOffset() {
        for (OnOffsetChangedListener listener : new ArrayList<>(listeners)) {
            if (!told.contains(listener)) {
                told.add(listener);
                // Each listener hears 0 once only, while the real AppBarLayout reports every
                // change of its offset.
                listener.onOffsetChanged(this, 0);
            }
        }
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
