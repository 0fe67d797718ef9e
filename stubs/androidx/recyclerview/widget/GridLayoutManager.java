/*
 * Stand-in for androidx.recyclerview.widget.GridLayoutManager (the served androidx.recyclerview,
 * with the androidx.core it needs, carries resources Debian's aapt cannot link; see README): a
 * vertical grid of spanCount equal columns in the stand-in RecyclerView. Only the members the app
 * calls.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Unlike the library, spanCount below 1 is accepted.
        this.spanCount = spanCount;
    }
}
