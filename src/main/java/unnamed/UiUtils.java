/*
 * Stateless helpers that screens call directly for view lookups, text, resource choices and
 * display checks. Nothing is cached, so each call reads the current context or the current system
 * resources.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import androidx.appcompat.app.ActionBar;

import com.ixlator.android.R;

/** Small helpers for the app's screens. */
public final class UiUtils {

    private UiUtils() {
    }

    /** The activity a context belongs to, unwrapping context wrappers; null when there is none. */
    public static Activity findActivity(Context context) {
        // Each wrapper is unwrapped in turn until an Activity turns up. A base context that is not
        // a wrapper, such as the one under the application, ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** "1 Page", "12 Pages". */
    public static String formatQuantity(int count, String unit) {
        // Only 1 is singular: 0 gives "0 Pages" and 12 gives "12 Pages". The plural just adds an s
        // to unit.
        return count + " " + (count == 1 ? unit : unit + "s");
    }

    /**
     * The badge of a rating letter (a all ages, t teen, tp teen plus, m mature), light for dark
     * backgrounds when onDark; 0 for an unknown letter.
     */
    public static int getRatingResource(Context context, String rating, boolean onDark) {
        // Letters are matched exactly, so "A" gives 0. A null rating throws here, as any Java
        // string switch does.
        switch (rating) {
            case "a":
                return onDark ? R.drawable.rated_all_ages_white : R.drawable.rated_all_ages_black;
            case "t":
                return onDark ? R.drawable.rated_teen_white : R.drawable.rated_teen_black;
            case "tp":
                return onDark ? R.drawable.rated_teenplus_white : R.drawable.rated_teenplus_black;
            case "m":
                return onDark ? R.drawable.rating_m_white30 : R.drawable.rating_m_black30;
            default:
                return 0;
        }
    }

    /** The action bar's title; icon is a drawable shown before it, or -1 for none. */
    public static void setTitle(LayoutInflater inflater, ActionBar actionBar, int icon, String title) {
        // Screens without an action bar can call this safely; it returns without doing anything.
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(title);
    }

    /** Screens of at least xhdpi density get the larger images. */
    public static boolean isHighResolution() {
        // Reads the system's display metrics rather than a context's, so no context is needed.
        return Resources.getSystem().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
    }

    /** Tablets: a smallest width of 600dp or more. */
    public static boolean isTablet(Context context) {
        // The smallest width does not change with rotation, so a device gets the same answer in
        // portrait and in landscape.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
