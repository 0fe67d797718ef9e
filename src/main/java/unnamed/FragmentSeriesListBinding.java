/*
 * Stores the series list's views as the caller supplies them and returns the ConstraintLayout from
 * getRoot. The views form two groups. One is the content area with the fast-scroll recycler. The
 * other is the no-content panel with its title, its description and two buttons.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

/** The view binding of layout fragment_series_list, written by hand as the view-binding generator would. */
public final class FragmentSeriesListBinding implements ViewBinding {

    public final ConstraintLayout rootLayout;
    public final LinearLayout content;
    public final MaterialButton mbNoContent;
    public final MaterialButton mbNoContentLogin;
    public final MaterialTextView mtvNoContent;
    public final MaterialTextView mtvNoContentDesc;
    public final FrameLayout noContent;
    /**
     * A RecyclerView from the alphabets-index library that draws a letter index for fast
     * scrolling.
     */
    public final IndexFastScrollRecyclerView recyclerviewSeriesList;

    /**
     * Unlike the inflate-based bindings, this constructor is public and looks nothing up. The
     * caller must pass views that all come from the same inflated layout.
     */
    public FragmentSeriesListBinding(ConstraintLayout rootLayout, LinearLayout content, MaterialButton mbNoContent,
            MaterialButton mbNoContentLogin, MaterialTextView mtvNoContent, MaterialTextView mtvNoContentDesc,
            FrameLayout noContent, IndexFastScrollRecyclerView recyclerviewSeriesList) {
        this.rootLayout = rootLayout;
        this.content = content;
        this.mbNoContent = mbNoContent;
        this.mbNoContentLogin = mbNoContentLogin;
        this.mtvNoContent = mtvNoContent;
        this.mtvNoContentDesc = mtvNoContentDesc;
        this.noContent = noContent;
        this.recyclerviewSeriesList = recyclerviewSeriesList;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
