/*
 * Inflates fragment_vm_subscription without a parent and looks up a carousel view and three web
 * views once. The private constructor makes inflate the only way to build it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.viewbinding.ViewBinding;

import com.ixlator.android.R;

/** The view binding of layout fragment_vm_subscription, written by hand as the view-binding generator would. */
public final class FragmentVmSubscriptionBinding implements ViewBinding {

    public final View root;
    /**
     * Typed as a plain View, so callers must cast it before using anything beyond View's methods.
     */
    public final View carousel;
    public final WebView termsWebview;
    public final WebView privacyWebview;
    public final WebView cancelWebview;

    private FragmentVmSubscriptionBinding(View root) {
        this.root = root;
        carousel = root.findViewById(R.id.carousel);
        termsWebview = root.findViewById(R.id.terms_webview);
        privacyWebview = root.findViewById(R.id.privacy_webview);
        cancelWebview = root.findViewById(R.id.cancel_webview);
    }

    public static FragmentVmSubscriptionBinding inflate(LayoutInflater inflater) {
        // As with the login binding, no parent is given, so the caller attaches root to a
        // container itself.
        return new FragmentVmSubscriptionBinding(inflater.inflate(R.layout.fragment_vm_subscription, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
