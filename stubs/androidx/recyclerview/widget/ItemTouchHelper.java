/*
 * Stand-in for androidx.recyclerview.widget.ItemTouchHelper (the served androidx.recyclerview, with
 * the androidx.core it needs, carries resources Debian's aapt cannot link; see README), for the
 * stand-in RecyclerView, which rebinds its holders by position when the data changes. Swipe: a
 * sideways drag of an item in a direction its callback allows moves it with the finger; let go past
 * half its width it is reported to onSwiped. Drag: after a long press, if the callback allows drag
 * directions, the item follows the finger and the item it is moved over is reported to onMove; when
 * onMove accepts, the dragged item is followed at the target's place. Only the members the app
 * calls.
 */
package androidx.recyclerview.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ItemTouchHelper {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int START = LEFT << 2;
    public static final int END = RIGHT << 2;
    private static final int ACTION_STATE_SWIPE = 1;
    private static final int ACTION_STATE_DRAG = 2;

    private final Callback callback;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder candidate;
    private RecyclerView.ViewHolder selected;
    private int actionState;
    private float downX, downY;
    private int touchSlop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable longPress = this::startDrag;

    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    View child = recyclerView.findChildViewUnder(downX, downY);
                    candidate = child == null ? null : recyclerView.getChildViewHolder(child);
                    if (candidate != null) {
                        handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (selected == null && candidate != null && Math.hypot(dx, dy) > touchSlop) {
                        handler.removeCallbacks(longPress);
                        int swipeFlags = callback.getMovementFlags(recyclerView, candidate) >> (ACTION_STATE_SWIPE * 8) & 0xff;
                        int direction = dx > 0 ? RIGHT : LEFT;
                        // Only horizontal swipes are detected, and START/END always match
                        // LEFT/RIGHT, while the library also swipes UP/DOWN and mirrors START/END
                        // in right-to-left layouts.
                        if (callback.isItemViewSwipeEnabled() && Math.abs(dx) > Math.abs(dy)
                                && (swipeFlags & (direction | direction << 2)) != 0) {
                            select(candidate, ACTION_STATE_SWIPE);
                        }
                        candidate = null;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(longPress);
                    candidate = null;
                    break;
            }
            return selected != null;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            if (selected == null) {
                return;
            }
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // The drag follows the finger on both axes and never auto-scrolls; the library
                    // keeps a drag to its allowed directions and scrolls the list near its edges.
                    selected.itemView.setTranslationX(dx);
                    if (actionState == ACTION_STATE_DRAG) {
                        selected.itemView.setTranslationY(dy);
                        moveOver(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    RecyclerView.ViewHolder holder = selected;
                    selected = null;
                    // Only a release past half the width counts, with none of the library's fling
                    // velocity, and onSwiped is called at once rather than after the item animates
                    // out.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && actionState == ACTION_STATE_SWIPE
                            && Math.abs(dx) > holder.itemView.getWidth() / 2f) {
                        int direction = dx > 0 ? RIGHT : LEFT;
                        int swipeFlags = callback.getMovementFlags(recyclerView, holder) >> (ACTION_STATE_SWIPE * 8) & 0xff;
                        callback.onSwiped(holder, (swipeFlags & direction) != 0 ? direction : direction << 2);
                    }
                    callback.clearView(recyclerView, holder);
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            if (disallowIntercept) {
                handler.removeCallbacks(longPress);
                candidate = null;
            }
        }
    };

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        // A null recyclerView fails here, whereas the library takes null to detach the helper.
        this.recyclerView = recyclerView;
        touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.addOnItemTouchListener(touchListener);
    }

    private void startDrag() {
        if (candidate != null && callback.isLongPressDragEnabled()
                && (callback.getMovementFlags(recyclerView, candidate) >> (ACTION_STATE_DRAG * 8) & 0xff) != 0) {
            select(candidate, ACTION_STATE_DRAG);
        }
    }

    private void select(RecyclerView.ViewHolder holder, int state) {
        selected = holder;
        actionState = state;
        candidate = null;
        if (recyclerView.getParent() != null) {
            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void moveOver(float x, float y) {
        float contentX = x + recyclerView.getScrollX();
        float contentY = y + recyclerView.getScrollY();
        for (RecyclerView.ViewHolder target : recyclerView.holders) {
            View view = target.itemView;
            if (target == selected || contentX < view.getLeft() || contentX > view.getRight()
                    || contentY < view.getTop() || contentY > view.getBottom()) {
                continue;
            }
            // The library asks onMove once the dragged item passes a threshold of the target; here
            // it is asked as soon as the finger is inside the target's bounds.
            if (callback.onMove(recyclerView, selected, target)) {
                View from = selected.itemView;
                from.setTranslationX(0);
                from.setTranslationY(0);
                downX += view.getLeft() - from.getLeft();
                downY += view.getTop() - from.getTop();
                selected = target;
                view.setTranslationX(x - downX);
                view.setTranslationY(y - downY);
            }
            return;
        }
    }

    public abstract static class Callback {
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                       RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0);
            viewHolder.itemView.setTranslationY(0);
        }

        /** Idle, swipe and drag flags, one byte each, as the helper reads them. */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return (swipeFlags | dragFlags) | swipeFlags << (ACTION_STATE_SWIPE * 8) | dragFlags << (ACTION_STATE_DRAG * 8);
        }
    }
}
