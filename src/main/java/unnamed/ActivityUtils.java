package unnamed;

import android.content.Context;

import com.ixlator.android.R;

/** The older screens' layout helper. */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * 1: one pane (a screen for the series list, another for a series); 2: two panes, the list
     * beside the series (large screens in landscape).
     */
    public static int getLayoutType(Context context) {
        return context.getResources().getInteger(R.integer.layout_type);
    }
}
