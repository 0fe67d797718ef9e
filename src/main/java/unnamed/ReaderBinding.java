/*
 * Wraps an already inflated root so it can be passed where a ViewBinding is expected; getRoot
 * returns that same ConstraintLayout.
 */
package unnamed;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of layout view_pager_manga_reader. */
public final class ReaderBinding implements ViewBinding {

    public final ConstraintLayout root;

    public ReaderBinding(ConstraintLayout root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
