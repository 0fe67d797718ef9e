/*
 * Stand-in for androidx.recyclerview.widget.RecyclerView. The served androidx.recyclerview, with
 * the androidx.core it needs, carries resources Debian's aapt cannot link (see README). A plain
 * ViewGroup: it creates and binds one view holder per item of its Adapter, lets its LayoutManager's
 * orientation and span count place them as a list or grid, and scrolls its content by a finger drag
 * or scrollToPosition. Holders are kept and rebound by view type when the data changes. Only the
 * members the app calls.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;
    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layout;
    final ArrayList<ViewHolder> holders = new ArrayList<>();
    private boolean dataChanged;
    private boolean computingLayout;
    private int contentExtent;
    private int pendingPosition = NO_POSITION;
    private int pendingOffset;
    private boolean pendingAlign;
    private final ArrayList<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener interceptingListener;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            for (ViewHolder holder : holders) {
                recycle(holder);
            }
            holders.clear();
            this.adapter.unregisterAdapterDataObserver(observer);
            this.adapter.onDetachedFromRecyclerView(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
            adapter.onAttachedToRecyclerView(this);
        }
        scrollTo(0, 0);
        dataChanged = true;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) {
            this.layout.recyclerView = null;
        }
        this.layout = layout;
        if (layout != null) {
            // Unlike the library, a LayoutManager already attached to another RecyclerView is not
            // rejected; that view keeps a layout whose recyclerView now points here.
            layout.recyclerView = this;
        }
        scrollTo(0, 0);
        requestLayout();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    public void scrollToPosition(int position) {
        if (layout != null) {
            layout.scrollToPosition(position);
        }
    }

    public boolean isComputingLayout() {
        return computingLayout;
    }

    public boolean startNestedScroll(int axes, int type) {
        // The type argument is ignored and the plain nested-scroll start is used.
        return startNestedScroll(axes);
    }

    public View findChildViewUnder(float x, float y) {
        float contentX = x + getScrollX();
        float contentY = y + getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            if (contentX >= left && contentX <= left + child.getWidth()
                    && contentY >= top && contentY <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        // Returns null for a view it did not create, where the library throws for a view that is
        // not its direct child.
        return null;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    public int computeVerticalScrollRange() {
        return isVertical() ? contentExtent + getPaddingTop() + getPaddingBottom() : getHeight();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return isVertical() ? getWidth() : contentExtent + getPaddingLeft() + getPaddingRight();
    }

    /** Scrolls are kept within the content. */
    @Override
    public void scrollTo(int x, int y) {
        // The library's scrollTo does not scroll and tells callers to use scrollToPosition; here
        // it scrolls, clamped so that, for example, content of 1000 px in a 400 px tall view with
        // no padding stops at 600.
        int maxX = Math.max(0, computeHorizontalScrollRange() - getWidth());
        int maxY = Math.max(0, computeVerticalScrollRange() - getHeight());
        super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
    }

    private boolean isVertical() {
        return layout == null || layout.orientation == VERTICAL;
    }

    /** Shows the item (align false: the least scroll that makes it visible) or puts it offset px from the start. */
    void scrollToItem(int position, int offset, boolean align) {
        if (!computingLayout && (dataChanged || isLayoutRequested()) || position < 0 || position >= holders.size()) {
            pendingPosition = position;
            pendingOffset = offset;
            pendingAlign = align;
            return;
        }
        pendingPosition = NO_POSITION;
        View item = holders.get(position).itemView;
        boolean vertical = isVertical();
        int start = vertical ? item.getTop() - getPaddingTop() : item.getLeft() - getPaddingLeft();
        int end = start + (vertical ? item.getHeight() : item.getWidth());
        int viewport = vertical ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        int scroll = vertical ? getScrollY() : getScrollX();
        if (align) {
            scroll = start - offset;
        } else if (start < scroll) {
            scroll = start;
        } else if (end > scroll + viewport) {
            scroll = end - viewport;
        }
        scrollTo(vertical ? getScrollX() : scroll, vertical ? scroll : getScrollY());
    }

    @SuppressWarnings("unchecked")
    private void bindHolders() {
        dataChanged = false;
        ArrayList<ViewHolder> old = new ArrayList<>(holders);
        holders.clear();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // Every item gets a holder and is bound on each change, not only the items on screen as in
        // the library, so a list of 500 items costs 500 onBindViewHolder calls per
        // notifyDataSetChanged.
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = null;
            for (int i = 0; i < old.size() && holder == null; i++) {
                if (old.get(i).itemViewType == type) {
                    holder = old.remove(i);
                }
            }
            boolean created = holder == null;
            if (created) {
                holder = adapter.onCreateViewHolder(this, type);
                holder.itemViewType = type;
            }
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            if (created) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                addViewInLayout(holder.itemView, -1, params == null ? generateDefaultLayoutParams()
                        : checkLayoutParams(params) ? params : generateLayoutParams(params), true);
                // onViewAttachedToWindow is called once, when the holder is created and added,
                // even if this view is not in a window; the library calls it each time the item
                // view is attached.
                adapter.onViewAttachedToWindow(holder);
            }
        }
        for (ViewHolder holder : old) {
            recycle(holder);
        }
    }

    @SuppressWarnings("unchecked")
    private void recycle(ViewHolder holder) {
        removeViewInLayout(holder.itemView);
        adapter.onViewDetachedFromWindow(holder);
        holder.position = NO_POSITION;
        adapter.onViewRecycled(holder);
    }

    /** Measures every item: rows of span-count cells along the orientation, each row as deep as its deepest item. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        computingLayout = true;
        if (dataChanged) {
            bindHolders();
        }
        if (layout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            computingLayout = false;
            return;
        }
        boolean vertical = isVertical();
        int spans = layout.spanCount;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainPadding = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int cell = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding) / spans;
        int crossMode = MeasureSpec.getMode(crossSpec);
        int mainMode = MeasureSpec.getMode(mainSpec);
        int mainSize = Math.max(0, MeasureSpec.getSize(mainSpec) - mainPadding);
        int offset = 0;
        int rowDepth = 0;
        int crossExtent = 0;
        for (int i = 0; i < holders.size(); i++) {
            View child = holders.get(i).itemView;
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int column = i % spans;
            if (column == 0) {
                offset += rowDepth;
                rowDepth = 0;
            }
            if (child.getVisibility() == GONE) {
                continue;
            }
            int mainMargins = vertical ? params.topMargin + params.bottomMargin : params.leftMargin + params.rightMargin;
            int crossMargins = vertical ? params.leftMargin + params.rightMargin : params.topMargin + params.bottomMargin;
            int mainDimension = vertical ? params.height : params.width;
            int childCrossSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cell, crossMode), crossMargins,
                    vertical ? params.width : params.height);
            int childMainSpec = mainDimension >= 0 ? MeasureSpec.makeMeasureSpec(mainDimension, MeasureSpec.EXACTLY)
                    : mainDimension == LayoutParams.MATCH_PARENT && mainMode != MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, mainSize - mainMargins), mainMode)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(vertical ? childCrossSpec : childMainSpec, vertical ? childMainSpec : childCrossSpec);
            int childMain = (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + mainMargins;
            int childCross = (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossMargins;
            rowDepth = Math.max(rowDepth, childMain);
            crossExtent = Math.max(crossExtent, column * cell + childCross);
        }
        contentExtent = offset + rowDepth;
        int main = resolveSize(contentExtent + mainPadding, mainSpec);
        int cross = resolveSize(crossExtent + crossPadding, crossSpec);
        setMeasuredDimension(vertical ? cross : main, vertical ? main : cross);
        computingLayout = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout == null) {
            return;
        }
        computingLayout = true;
        boolean vertical = isVertical();
        int spans = layout.spanCount;
        int cell = (vertical ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom()) / spans;
        int offset = 0;
        int rowDepth = 0;
        for (int i = 0; i < holders.size(); i++) {
            View child = holders.get(i).itemView;
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int column = i % spans;
            if (column == 0) {
                offset += rowDepth;
                rowDepth = 0;
            }
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + params.leftMargin + (vertical ? column * cell : offset);
            int top = getPaddingTop() + params.topMargin + (vertical ? offset : column * cell);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowDepth = Math.max(rowDepth, vertical ? child.getMeasuredHeight() + params.topMargin + params.bottomMargin
                    : child.getMeasuredWidth() + params.leftMargin + params.rightMargin);
        }
        scrollTo(getScrollX(), getScrollY());
        if (pendingPosition != NO_POSITION) {
            scrollToItem(pendingPosition, pendingOffset, pendingAlign);
        }
        computingLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            interceptingListener = null;
        }
        for (OnItemTouchListener listener : new ArrayList<>(touchListeners)) {
            if (listener.onInterceptTouchEvent(this, event)) {
                interceptingListener = listener;
                return true;
            }
        }
        return trackDrag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (interceptingListener != null) {
            interceptingListener.onTouchEvent(this, event);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                interceptingListener = null;
            }
            return true;
        }
        trackDrag(event);
        return layout != null;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (OnItemTouchListener listener : touchListeners) {
            listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /** A drag along the orientation past the touch slop scrolls the content with the finger. */
    private boolean trackDrag(MotionEvent event) {
        boolean vertical = isVertical();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float along = vertical ? event.getY() - downY : event.getX() - downX;
                float across = vertical ? event.getX() - downX : event.getY() - downY;
                int direction = along < 0 ? 1 : -1;
                if (!dragging && layout != null && Math.abs(along) > touchSlop && Math.abs(along) > Math.abs(across)
                        && (vertical ? canScrollVertically(direction) : canScrollHorizontally(direction))) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    int dx = vertical ? 0 : (int) (lastX - event.getX());
                    int dy = vertical ? (int) (lastY - event.getY()) : 0;
                    scrollBy(dx, dy);
                    lastX -= dx;
                    lastY -= dy;
                } else {
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger stops the scroll where it is; the library flings on with the
                // release velocity.
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new LayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        // Any MarginLayoutParams is accepted as is; the library accepts only its own
        // RecyclerView.LayoutParams and converts others.
        return params instanceof MarginLayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // Unlike the library, which throws for an observer already registered, a duplicate is
            // added again and gets onChanged twice.
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            // An observer that was never registered is ignored here; the library throws for it.
            observers.remove(observer);
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public void onViewRecycled(VH holder) {
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            // The position of the last bind; the library returns NO_POSITION while a data change
            // is waiting for layout, but here the old position is returned until onMeasure
            // rebinds.
            return position;
        }

        public final int getBindingAdapterPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    /** Holds the orientation and span count the RecyclerView lays its items out by. */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;
        int orientation = VERTICAL;
        int spanCount = 1;

        public void scrollToPosition(int position) {
            // The library's base LayoutManager does nothing here and leaves it to subclasses; this
            // one scrolls the least amount that shows the item, as LinearLayoutManager does.
            if (recyclerView != null) {
                recyclerView.scrollToItem(position, 0, false);
            }
        }

        /** Moves to the target position at once, without an animation. */
        public void startSmoothScroll(SmoothScroller smoothScroller) {
            scrollToPosition(smoothScroller.getTargetPosition());
        }
    }

    public abstract static class SmoothScroller {
        private int targetPosition = NO_POSITION;

        public void setTargetPosition(int targetPosition) {
            this.targetPosition = targetPosition;
        }

        public int getTargetPosition() {
            return targetPosition;
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
