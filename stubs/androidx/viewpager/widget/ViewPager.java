/*
 * Stand-in for androidx.viewpager.widget.ViewPager (androidx.viewpager builds on androidx.core,
 * which has a stand-in here; see README). Pages of its PagerAdapter lie side by side, one page
 * wide each; the current page and offscreenPageLimit pages on either side exist, the others are
 * destroyed. A sideways drag moves the pages with the finger (reported as SCROLL_STATE_DRAGGING
 * and onPageScrolled, held at the first and last page), and letting go settles on the next or
 * previous page. Only the members the app calls.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private PagerAdapter adapter;
    private final SparseArray<Object> items = new SparseArray<>();
    private int currentItem;
    private int offscreenPageLimit = 1;
    private OnPageChangeListener listener;
    private final int touchSlop;
    private float downX, downY, lastX;
    private int downScroll;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.startUpdate(this);
            for (int i = 0; i < items.size(); i++) {
                this.adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
            }
            this.adapter.finishUpdate(this);
            items.clear();
        }
        this.adapter = adapter;
        currentItem = 0;
        scrollTo(0, 0);
        populate();
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    /** Turns to the page at once; smoothScroll makes no difference here. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        if (changed && listener != null) {
            listener.onPageSelected(item);
        }
        scrollTo(item * getWidth(), 0);
        if (listener != null) {
            listener.onPageScrolled(item, 0f, 0);
        }
    }

    /** Creates the pages within the offscreen limit of the current one and destroys the rest. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        adapter.startUpdate(this);
        int first = Math.max(0, currentItem - offscreenPageLimit);
        int last = Math.min(adapter.getCount() - 1, currentItem + offscreenPageLimit);
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (position < first || position > last) {
                adapter.destroyItem(this, position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int position = first; position <= last; position++) {
            if (items.get(position) == null) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        if (items.get(currentItem) != null) {
            adapter.setPrimaryItem(this, currentItem, items.get(currentItem));
        }
        adapter.finishUpdate(this);
    }

    private int positionOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.valueAt(i))) {
                return items.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Each child gets the pager's whole measured size here. The library takes padding off a
        // page's size and shifts the pages by it; this stub ignores padding in measuring and in
        // onLayout, so the pages of a padded pager lie under the padding.
        setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = adapter == null ? -1 : positionOf(child);
            if (position >= 0) {
                child.layout(position * width, 0, position * width + width, b - t);
            }
        }
        if (!dragging) {
            scrollTo(currentItem * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackDrag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackDrag(event);
        return adapter != null;
    }

    private boolean trackDrag(MotionEvent event) {
        if (adapter == null || getWidth() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                downScroll = getScrollX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (listener != null) {
                        listener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
                    }
                }
                if (dragging) {
                    int max = (adapter.getCount() - 1) * getWidth();
                    scrollTo(Math.max(0, Math.min(max, downScroll - (int) dx)), 0);
                    lastX = event.getX();
                    if (listener != null) {
                        int position = getScrollX() / getWidth();
                        int offsetPixels = getScrollX() - position * getWidth();
                        listener.onPageScrolled(position, (float) offsetPixels / getWidth(), offsetPixels);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag is settled like a lifted finger and may turn the page, unlike
                // the library, which scrolls back to the current page on ACTION_CANCEL. SETTLING
                // and IDLE both come within this one event because setCurrentItem jumps; the
                // library reports IDLE only when its settle animation ends.
                if (dragging) {
                    dragging = false;
                    if (listener != null) {
                        listener.onPageScrollStateChanged(SCROLL_STATE_SETTLING);
                    }
                    float moved = lastX - downX;
                    // The library weighs the fling's speed and the share of a page moved, so a
                    // slow short drag settles back. Here any release more than the touch slop from
                    // the down point turns exactly one page: with a slop of 16 and lastX 20 left
                    // of downX, the target is currentItem + 1.
                    int target = Math.abs(moved) > touchSlop ? currentItem + (moved < 0 ? 1 : -1) : currentItem;
                    setCurrentItem(target, true);
                    if (listener != null) {
                        listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                    }
                }
                break;
        }
        return dragging;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
