/*
 * Static helpers for the older screens: reading the layout-type resource, showing an icon and a
 * title as the action bar's custom view, toasts for refresh feedback, and checks of whether a
 * refresh or the admin screen is allowed. refreshCount is one mutable static that all screens
 * share. A private constructor keeps the class from being instantiated.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.ixlator.android.R;

/**
 * Helpers the older screens share: their layout type, their action bar title with its icon, tab
 * labels, short messages.
 */
public final class ActivityUtils {

    /** The metadata refreshes asked for since the last one started from the store's menu. */
    public static int refreshCount;

    private ActivityUtils() {
    }

    /**
     * 1: one pane (a screen for the series list, another for a series); 2: two panes, the list
     * beside the series (large screens in landscape).
     */
    public static int getLayoutType(Context context) {
        // The integer can differ per resource qualifier, which is how the layout type follows
        // screen size and orientation.
        return context.getResources().getInteger(R.integer.layout_type);
    }

    /** Shows the screen's icon and title in the action bar. */
    public static void setupActionBar(LayoutInflater inflater, ActionBar actionBar, int iconRes, String title) {
        // Inflated without a parent, so the title view's root layout params are not applied.
        View view = inflater.inflate(R.layout.action_bar_title, null);
        ((ImageView) view.findViewById(R.id.action_bar_icon)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.action_bar_title)).setText(title);
        // The default title is turned off so it does not show next to the custom title view.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view);
    }

    public static void setTabLabel(ActionBar.Tab tab, String label) {
        tab.setText(label);
    }

    public static void showMessage(Context context, String message) {
        // A long toast is used for every message these helpers show.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Nothing is held here between screens (images load without a cache), so nothing to release. */
    public static void releaseResources() {
    }

    /** A refresh needs a network connection; wifiOnly asks for one that is not metered. */
    public static boolean isRefreshAllowed(Context context, boolean wifiOnly) {
        // Offline mode always blocks a refresh; a metered network blocks it only when wifiOnly is
        // set. For example, wifiOnly true on a metered connection gives false.
        return !PrefUtils.isOfflineMode(context)
                && !(wifiOnly && context.getSystemService(ConnectivityManager.class).isActiveNetworkMetered());
    }

    public static void showRefreshStarted(Context context) {
        showMessage(context, context.getString(R.string.refresh_started));
    }

    public static void showRefreshBlocked(Context context) {
        showMessage(context, context.getString(R.string.refresh_blocked));
    }

    /** The admin screen is for developers' builds (debuggable), as the settings' developer tools. */
    public static boolean isAdmin(Context context) {
        // FLAG_DEBUGGABLE is set only in debuggable builds, so release builds never pass this
        // check.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
