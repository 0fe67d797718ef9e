/*
 * Holds the one text view of the component; it does not implement ViewBinding and has no root
 * view.
 */
package unnamed;

import androidx.appcompat.widget.AppCompatTextView;

/** The view binding of layout component_read_on_web (the part the component keeps), written by hand. */
public final class ReadOnWebBinding {

    public final AppCompatTextView desc;

    public ReadOnWebBinding(AppCompatTextView desc) {
        this.desc = desc;
    }
}
