/*
 * Stand-in for androidx.constraintlayout.widget.ConstraintLayout. The served
 * androidx.constraintlayout, with the androidx.core it needs, carries resources Debian's aapt
 * cannot link (see README). The app uses it only as a container, so it is a FrameLayout: children
 * are placed by their gravity and margins, and constraint attributes are not read. Only the members
 * the app calls.
 */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gravity is honoured here; the library's LayoutParams extends MarginLayoutParams, which has
     * no gravity.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
