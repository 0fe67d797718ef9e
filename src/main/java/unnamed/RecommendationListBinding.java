/*
 * Looks up the title and list of an inflated layout once, in bind, and keeps them. findViewById
 * returns null for an id the root lacks, and the field is then null.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.ixlator.android.R;

/** The view binding of layout layout_labeled_recyclerview, written by hand as the view-binding generator would. */
public final class RecommendationListBinding implements ViewBinding {

    public final View root;
    public final MaterialTextView title;
    public final RecyclerView recyclerView;

    private RecommendationListBinding(View root) {
        this.root = root;
        title = root.findViewById(R.id.labeled_list_title);
        recyclerView = root.findViewById(R.id.labeled_list_recycler_view);
    }

    /**
     * The only way to build one; it inflates nothing, so root must already hold the layout.
     */
    public static RecommendationListBinding bind(View root) {
        return new RecommendationListBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
