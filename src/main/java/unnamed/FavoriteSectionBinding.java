/*
 * Stores the favourite section's root layout and its button exactly as the caller supplies them.
 * It does no lookups and no inflation of its own.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

/** A detail page's favourite section and its button. */
public final class FavoriteSectionBinding {
    public final ConstraintLayout root;
    public final MaterialButton primary;

    public FavoriteSectionBinding(ConstraintLayout root, MaterialButton primary) {
        this.root = root;
        this.primary = primary;
    }
}
