/*
 * Stand-in for androidx.appcompat.app.ActionBar (androidx.appcompat is not usable here: see
 * AppCompatActivity). Drives the activity's framework action bar: title, display options, custom
 * view, showing and hiding, and tab navigation, whose listeners get a transaction of the
 * activity's support FragmentManager (committed after the call). As in the library, tabs work
 * with the window's action bar, not with a Toolbar's.
 */
package androidx.appcompat.app;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

public class ActionBar {

    public static final int NAVIGATION_MODE_STANDARD = 0;
    public static final int NAVIGATION_MODE_TABS = 2;
    public static final int DISPLAY_USE_LOGO = 0x1;
    public static final int DISPLAY_SHOW_HOME = 0x2;
    public static final int DISPLAY_HOME_AS_UP = 0x4;
    public static final int DISPLAY_SHOW_TITLE = 0x8;
    public static final int DISPLAY_SHOW_CUSTOM = 0x10;

    public interface TabListener {
        void onTabSelected(Tab tab, FragmentTransaction ft);

        void onTabUnselected(Tab tab, FragmentTransaction ft);

        void onTabReselected(Tab tab, FragmentTransaction ft);
    }

    final android.app.ActionBar mBar;
    private final FragmentActivity mActivity;

    ActionBar(android.app.ActionBar bar, FragmentActivity activity) {
        mBar = bar;
        mActivity = activity;
    }

    public void setTitle(CharSequence title) {
        mBar.setTitle(title);
    }

    public void setTitle(int resId) {
        mBar.setTitle(resId);
    }

    public CharSequence getTitle() {
        return mBar.getTitle();
    }

    public void setDisplayOptions(int options) {
        mBar.setDisplayOptions(options);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        mBar.setDisplayShowHomeEnabled(showHome);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        mBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        mBar.setDisplayShowCustomEnabled(showCustom);
    }

    public void setCustomView(View view) {
        mBar.setCustomView(view);
    }

    public View getCustomView() {
        return mBar.getCustomView();
    }

    public void show() {
        mBar.show();
    }

    public void hide() {
        mBar.hide();
    }

    public void setNavigationMode(int mode) {
        mBar.setNavigationMode(mode);
    }

    public Tab newTab() {
        return new Tab(mBar.newTab());
    }

    public void addTab(Tab tab, int position) {
        mBar.addTab(tab.mTab, position);
    }

    public void addTab(Tab tab, int position, boolean setSelected) {
        mBar.addTab(tab.mTab, position, setSelected);
    }

    public void removeAllTabs() {
        mBar.removeAllTabs();
    }

    public int getTabCount() {
        return mBar.getTabCount();
    }

    public Tab getTabAt(int index) {
        return (Tab) mBar.getTabAt(index).getTag();
    }

    public void selectTab(Tab tab) {
        mBar.selectTab(tab == null ? null : tab.mTab);
    }

    public Tab getSelectedTab() {
        android.app.ActionBar.Tab tab = mBar.getSelectedTab();
        return tab == null ? null : (Tab) tab.getTag();
    }

    public void setSelectedNavigationItem(int position) {
        mBar.setSelectedNavigationItem(position);
    }

    public class Tab implements android.app.ActionBar.TabListener {
        final android.app.ActionBar.Tab mTab;
        private TabListener mListener;

        Tab(android.app.ActionBar.Tab tab) {
            mTab = tab;
            // The framework tab's tag holds this wrapper, which getTabAt and getSelectedTab read
            // back. The library's Tab also has setTag and getTag for the app's own object, which
            // this stub lacks.
            tab.setTag(this);
            tab.setTabListener(this);
        }

        public Tab setText(CharSequence text) {
            mTab.setText(text);
            return this;
        }

        public Tab setTabListener(TabListener listener) {
            mListener = listener;
            return this;
        }

        public int getPosition() {
            return mTab.getPosition();
        }

        @Override
        public void onTabSelected(android.app.ActionBar.Tab tab, android.app.FragmentTransaction unused) {
            dispatch(0);
        }

        @Override
        public void onTabUnselected(android.app.ActionBar.Tab tab, android.app.FragmentTransaction unused) {
            dispatch(1);
        }

        @Override
        public void onTabReselected(android.app.ActionBar.Tab tab, android.app.FragmentTransaction unused) {
            dispatch(2);
        }

        private void dispatch(int event) {
            if (mListener == null) {
                return;
            }
            // The library begins this transaction with disallowAddToBackStack and commits it only
            // when it is not empty. Here addToBackStack is allowed and every transaction is
            // committed.
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            if (event == 0) {
                mListener.onTabSelected(this, ft);
            } else if (event == 1) {
                mListener.onTabUnselected(this, ft);
            } else {
                mListener.onTabReselected(this, ft);
            }
            ft.commit();
        }
    }
}
