/*
 * Looks up the three child views of the more-volumes layout by id and keeps them together with the
 * root, which must be a ConstraintLayout.
 */
package unnamed;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.ixlator.android.R;

/** The views of a detail page's "more volumes" section (layout_more_series_volumes). */
public final class MoreSeriesVolumesBinding {
    public final ConstraintLayout root;
    public final MaterialTextView titleView;
    public final MaterialButton moreButton;
    public final RecyclerView listView;

    private MoreSeriesVolumesBinding(ConstraintLayout root, MaterialTextView titleView, MaterialButton moreButton, RecyclerView listView) {
        this.root = root;
        this.titleView = titleView;
        this.moreButton = moreButton;
        this.listView = listView;
    }

    public static MoreSeriesVolumesBinding bind(View root) {
        // id always holds the id being looked up, so when a lookup fails, the exception below
        // names the view that is missing.
        int id = R.id.tv_more_series_volumes;
        MaterialTextView titleView = ViewBindings.findChildViewById(root, id);
        if (titleView != null) {
            id = R.id.mb_more_series_volumes;
            MaterialButton moreButton = ViewBindings.findChildViewById(root, id);
            if (moreButton != null) {
                id = R.id.rv_more_series_volumes;
                RecyclerView listView = ViewBindings.findChildViewById(root, id);
                if (listView != null) {
                    // The cast throws ClassCastException if the root passed in is not a
                    // ConstraintLayout.
                    return new MoreSeriesVolumesBinding((ConstraintLayout) root, titleView, moreButton, listView);
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
}
