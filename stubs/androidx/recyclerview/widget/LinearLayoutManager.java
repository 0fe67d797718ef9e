/*
 * Stand-in for androidx.recyclerview.widget.LinearLayoutManager (the served androidx.recyclerview,
 * with the androidx.core it needs, carries resources Debian's aapt cannot link; see README). It
 * gives the stand-in RecyclerView the orientation of its list and scrolls to positions. Only the
 * members the app calls.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /** Items are laid out from the start edge; every caller passes reverseLayout false. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Unlike the library, invalid orientations are accepted; any value but VERTICAL lays out
        // horizontally.
        this.orientation = orientation;
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (recyclerView != null) {
            recyclerView.scrollToItem(position, offset, true);
        }
    }
}
