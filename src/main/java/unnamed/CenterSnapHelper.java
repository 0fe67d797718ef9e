/*
 * Snaps a RecyclerView so that the child nearest the middle of the scrolling axis ends up
 * centered. Attaching hands flingListener to the view, sets this object as the view's fling
 * listener and snaps at once. snapToTargetExistingView picks the snap view, measures how far its
 * center is from the container center on each scrollable axis, and passes those offsets to the
 * view. Axis measurements go through OrientedAxisHelper instances that are cached per layout
 * manager.
 */
package unnamed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CenterSnapHelper extends OnFlingHandler {
    /**
     * Cached helper for the horizontal axis, built with orientation 0 and rebuilt when a different
     * layout manager is passed in.
     */
    public OrientedAxisHelper horizontalHelper;
    /**
     * Built with this helper as its owner, and the same instance is added to and removed from each
     * attached view.
     */
    public final SnapScrollListener flingListener = new SnapScrollListener(this);
    public RecyclerView recyclerView;
    public OrientedAxisHelper verticalHelper;

    /**
     * Gives the child's decorated center minus the container's padded center. For example, a start
     * of 100 and a size of 200 give a child center of 200; a padding start of 0 and a total space
     * of 300 give 150; the result is 50. A positive value means the child's center lies past the
     * container center.
     */
    public static int distanceToCenter(View view, AxisHelper orientationHelper) {
        return (orientationHelper.decoratedStart(view) + (orientationHelper.decoratedSize(view) / 2)) - (orientationHelper.startAfterPadding() + (orientationHelper.totalSpace() / 2));
    }

    /**
     * Returns null when there are no children. Otherwise it returns the laid-out child whose
     * decorated center is closest to the padded center of the axis.
     */
    public static View findCenterView(RecyclerLayoutManager layoutManager, AxisHelper helper) {
        int childCount = layoutManager.getChildCount();
        View view = null;
        if (childCount == 0) {
            return null;
        }
        int center = helper.startAfterPadding() + (helper.totalSpace() / 2);
        // Starting at MAX_VALUE means the first child always becomes the first candidate.
        int absChildOffset = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childStart = helper.decoratedStart(child);
            int offset = Math.abs((childStart + (helper.decoratedSize(child) / 2)) - center);
            // The comparison is strict, so when two children are equally close the earlier one in
            // child order is kept.
            if (offset < absChildOffset) {
                absChildOffset = offset;
                view = child;
            }
        }
        return view;
    }

    /**
     * Moves the helper from its current view to a new one, or detaches it when the argument is
     * null.
     */
    public final void attachToRecyclerView(RecyclerView recyclerView) {
        // Passing the view that is already attached does nothing, so the listener is never
        // registered twice.
        if (this.recyclerView != recyclerView) {
            if (this.recyclerView != null) {
                ArrayList arrayList = this.recyclerView.q0;
                if (arrayList != null) {
                    arrayList.remove(this.flingListener);
                }
                this.recyclerView.setOnFlingListener(null);
            }
            this.recyclerView = recyclerView;
            if (this.recyclerView != null) {
                // Refuses a view that already has a fling listener, so another owner is not
                // silently replaced.
                if (this.recyclerView.getOnFlingListener() != null) {
                    throw new IllegalStateException("An instance of OnFlingListener already set.");
                }
                this.recyclerView.h(this.flingListener);
                this.recyclerView.setOnFlingListener(this);
                new Scroller(this.recyclerView.getContext(), new DecelerateInterpolator());
                // Snaps right away, so content that is already laid out ends up centered without
                // waiting for a scroll.
                snapToTargetExistingView();
            }
        }
    }

    /**
     * Returns {x, y} offsets from the view's center to the container's center; an axis the layout
     * manager cannot scroll gets 0.
     */
    public final int[] calculateDistanceToFinalSnap(RecyclerLayoutManager layoutManager, View view) {
        int[] iArr = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            iArr[0] = distanceToCenter(view, getHorizontalHelper(layoutManager));
        } else {
            iArr[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            iArr[1] = distanceToCenter(view, getVerticalHelper(layoutManager));
        } else {
            iArr[1] = 0;
        }
        return iArr;
    }

    /**
     * When both axes can scroll, the vertical axis decides the snap view. It returns null when
     * neither axis can scroll.
     */
    public View findSnapView(RecyclerLayoutManager layoutManager) {
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        }
        if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    public final AxisHelper getHorizontalHelper(RecyclerLayoutManager layoutManager) {
        // The cached helper is reused only while it belongs to the same layout manager, so
        // swapping layout managers never measures with a stale one.
        if (this.horizontalHelper == null || this.horizontalHelper.layoutManager != layoutManager) {
            this.horizontalHelper = new OrientedAxisHelper(layoutManager, 0);
        }
        return this.horizontalHelper;
    }

    public final AxisHelper getVerticalHelper(RecyclerLayoutManager layoutManager) {
        if (this.verticalHelper == null || this.verticalHelper.layoutManager != layoutManager) {
            this.verticalHelper = new OrientedAxisHelper(layoutManager, 1);
        }
        return this.verticalHelper;
    }

    public final void snapToTargetExistingView() {
        View snapView;
        int[] calculateDistanceToFinalSnap;
        if (this.recyclerView != null) {
            RecyclerLayoutManager layoutManager = this.recyclerView.getLayoutManager();
            // Does nothing when there is no layout manager or no snap view, or when both offsets
            // are 0, so an already centered child triggers no call.
            if (layoutManager != null && (snapView = findSnapView(layoutManager)) != null && ((calculateDistanceToFinalSnap = calculateDistanceToFinalSnap(layoutManager, snapView))[0] != 0 || calculateDistanceToFinalSnap[1] != 0)) {
                this.recyclerView.j0(calculateDistanceToFinalSnap[0], calculateDistanceToFinalSnap[1], false);
            }
        }
    }
}
