package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.ixlator.android.R;

/** The views of layout_labeled_recyclerview: its label and its list. */
public final class RecommendationListBinding {
    public final View root;
    public final MaterialTextView title;
    public final RecyclerView recyclerView;

    private RecommendationListBinding(View root, MaterialTextView title, RecyclerView recyclerView) {
        this.root = root;
        this.title = title;
        this.recyclerView = recyclerView;
    }

    public static RecommendationListBinding bind(View root) {
        MaterialTextView title = ViewBindings.findChildViewById(root, R.id.tv_labeled_recyclerview);
        RecyclerView recyclerView = ViewBindings.findChildViewById(root, R.id.rv_labeled_recyclerview);
        if (title == null || recyclerView == null) {
            int id = title == null ? R.id.tv_labeled_recyclerview : R.id.rv_labeled_recyclerview;
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return new RecommendationListBinding(root, title, recyclerView);
    }
}
