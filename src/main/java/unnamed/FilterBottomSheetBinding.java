/*
 * Holds the root LinearLayout of an already inflated sheet and returns it from getRoot.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/** The view binding of layout fragment_filter_bottom_sheet, written by hand as the view-binding generator would. */
public final class FilterBottomSheetBinding implements ViewBinding {

    public final LinearLayout root;

    public FilterBottomSheetBinding(LinearLayout root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
