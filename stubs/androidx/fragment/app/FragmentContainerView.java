/*
 * Stand-in for androidx.fragment.app.FragmentContainerView (androidx.fragment is not usable here:
 * see README). A FrameLayout that fragments are put into; with android:name (or class) it adds
 * that fragment to its activity's FragmentManager at once, under the view's id.
 */
package androidx.fragment.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class FragmentContainerView extends FrameLayout {

    public FragmentContainerView(Context context) {
        super(context);
    }

    public FragmentContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String name = attrs.getAttributeValue(FragmentActivity.ANDROID_NS, "name");
        if (name == null) {
            name = attrs.getAttributeValue(null, "class");
        }
        if (name == null) {
            return;
        }
        Context host = context;
        while (!(host instanceof FragmentActivity) && host instanceof ContextWrapper) {
            host = ((ContextWrapper) host).getBaseContext();
        }
        // Always the activity's manager; inside a fragment's layout the library uses that
        // fragment's child manager.
        FragmentManager manager = ((FragmentActivity) host).getSupportFragmentManager();
        // A view without an id is not rejected here; the library throws.
        if (manager.findFragmentById(getId()) == null) {
            manager.beginTransaction()
                    .add(getId(), Fragment.instantiate(context, name, null),
                            attrs.getAttributeValue(FragmentActivity.ANDROID_NS, "tag"))
                    .commitNow();
        }
    }
}
