/*
 * Layout-change listener that, after each layout pass, reports the stored view to its callback
 * only when that view is VISIBLE.
 */
package unnamed;

import android.view.View;

public final class VisibilityLayoutListener implements View.OnLayoutChangeListener {
    public final ViewOwner callback;
    public final View view;

    public VisibilityLayoutListener(ViewOwner callback, View view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        View cell = this.view;
        // The stored view is checked rather than the v argument, so the listener can sit on a
        // different view from the one it reports.
        int visibility = cell.getVisibility();
        if (visibility == View.VISIBLE) {
            callback.onViewLaidOut(cell);
        }
    }
}
