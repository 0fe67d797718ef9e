/*
 * Stand-in for com.google.android.material.navigation.NavigationBarView, the base of
 * BottomNavigationView. The served Material library carries resources Debian's aapt cannot link
 * (see README). A row of the menu's items (from app:menu, declared in the app's attrs.xml, or
 * inflateMenu), each its icon over its title. One item is checked at a time, the first at the
 * start. Selecting an enabled item, by a tap or setSelectedItemId, asks the listener; unless it
 * answers false the item becomes the checked one (setSelectedItemId checks a disabled item
 * without asking, as the real one does). Only the members the app calls.
 */
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixlator.android.R;

public abstract class NavigationBarView extends LinearLayout {
    private final Menu menu;
    private OnItemSelectedListener listener;

    public NavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        menu = new PopupMenu(context, this).getMenu();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NavigationBarView, defStyleAttr, 0);
        int menuRes = array.getResourceId(R.styleable.NavigationBarView_menu, 0);
        array.recycle();
        if (menuRes != 0) {
            inflateMenu(menuRes);
        }
    }

    /**
     * Takes any number of items, while BottomNavigationView throws for more than five.
     */
    public void inflateMenu(int resId) {
        new MenuInflater(getContext()).inflate(resId, menu);
        boolean anyChecked = false;
        for (int i = 0; i < menu.size(); i++) {
            menu.setGroupCheckable(menu.getItem(i).getGroupId(), true, true);
            anyChecked |= menu.getItem(i).isChecked();
        }
        // No state is saved, so a recreated bar checks its first item again, while the real one
        // restores its checked item from saved state.
        if (!anyChecked && menu.size() > 0) {
            menu.getItem(0).setChecked(true);
        }
        removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView view = new TextView(getContext());
            view.setId(item.getItemId());
            view.setText(item.getTitle());
            view.setGravity(Gravity.CENTER);
            view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            view.setOnClickListener(v -> {
                if (item.isEnabled()) {
                    select(item);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        showItemStates();
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItemId() {
        int id = View.NO_ID;
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isChecked()) {
                id = menu.getItem(i).getItemId();
            }
        }
        return id;
    }

    public void setSelectedItemId(int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            select(item);
        }
    }

    private void select(MenuItem item) {
        boolean refused = item.isEnabled() && listener != null && !listener.onNavigationItemSelected(item);
        if (!refused) {
            item.setChecked(true);
        }
        showItemStates();
    }

    /** Items may also be changed through getMenu(), so their states are shown again at each draw. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        showItemStates();
        super.dispatchDraw(canvas);
    }

    private void showItemStates() {
        for (int i = 0; i < getChildCount() && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            View view = getChildAt(i);
            view.setEnabled(item.isEnabled());
            view.setSelected(item.isChecked());
            view.setVisibility(item.isVisible() ? VISIBLE : GONE);
            // Checked and disabled states show only by alpha (1 checked, 0.6 unchecked, 0.38
            // disabled), while the real view tints icon and label with its item colours.
            view.setAlpha(!item.isEnabled() ? 0.38f : item.isChecked() ? 1f : 0.6f);
        }
    }

    public interface OnItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
