/*
 * ConstraintLayout that carries a ContentBinding assigned after construction; setBinding rejects
 * null, but getBinding returns null until it is first called.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class BindingConstraintLayout extends ConstraintLayout {
    public ContentBinding binding;

    public final ContentBinding getBinding() {
        return this.binding;
    }

    public final void setBinding(ContentBinding binding) {
        RuntimeChecks.checkNotNullParameter(binding, "<set-?>");
        this.binding = binding;
    }

    public BindingConstraintLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
