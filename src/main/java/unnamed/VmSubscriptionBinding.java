/*
 * Inflates the vm_subscription layout and holds its views as fields, each looked up once when the
 * binding is made.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.ixlator.android.R;

/** The view binding of layout vm_subscription, written by hand as the view-binding generator would. */
public final class VmSubscriptionBinding implements ViewBinding {

    public final View root;
    public final View carouselView;
    public final TextView subStatus;
    public final MaterialButton subButton;
    public final TextView tvButtonSub;

    private VmSubscriptionBinding(View root) {
        this.root = root;
        // findViewById returns null for an id the layout lacks, so each field is only present if
        // the layout has that view.
        carouselView = root.findViewById(R.id.carousel_view);
        subStatus = root.findViewById(R.id.sub_status);
        subButton = root.findViewById(R.id.sub_button);
        tvButtonSub = root.findViewById(R.id.tv_button_sub);
    }

    public static VmSubscriptionBinding inflate(LayoutInflater inflater) {
        // The layout is inflated without a parent, so its root's own layout params are not
        // applied, and the caller must add root to a container itself.
        return new VmSubscriptionBinding(inflater.inflate(R.layout.vm_subscription, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
