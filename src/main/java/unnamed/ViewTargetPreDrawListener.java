/*
 * Pre-draw listener with two modes, chosen by which constructor is used. Mode 0 holds a
 * coordinator layout strongly and asks it to re-check its child views before every frame. Mode 1
 * holds a view target weakly; once the view's width and height resolve, it reports the size to
 * each waiting callback and unregisters itself. Both modes return true, so drawing proceeds.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ViewTargetPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final Object target;
    public final int mode;

    public ViewTargetPreDrawListener(CoordinatorLayout coordinatorLayout) {
        mode = 0;
        this.target = coordinatorLayout;
    }

    public ViewTargetPreDrawListener(ViewTarget viewTarget) {
        mode = 1;
        // A weak reference lets the target be collected while this listener is still registered;
        // once it is collected, each pre-draw does nothing.
        this.target = new WeakReference<>(viewTarget);
    }

    @Override
    public boolean onPreDraw() {
        switch (mode) {
            case 0:
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) target;
                coordinatorLayout.onChildViewsChanged(0);
                return true;
            default:
                Log.isLoggable("ViewTarget", Log.VERBOSE);

                WeakReference<ViewTarget> targetRef = (WeakReference) target;
                ViewTarget target = targetRef.get();
                if (target != null) {
                    ArrayList<SizeCallback> cbs = target.callbacks;
                    View view = target.view;

                    if (!cbs.isEmpty()) {
                        // Each axis is worked out from the current size, the layout param (0 when
                        // there are no params) and the total padding on that axis.
                        int targetWidth = target.getTargetDimension(view.getWidth(), view.getLayoutParams() != null ? view.getLayoutParams().width : 0, view.getPaddingLeft() + view.getPaddingRight());
                        int targetHeight = target.getTargetDimension(view.getHeight(), view.getLayoutParams() != null ? view.getLayoutParams().height : 0, view.getPaddingTop() + view.getPaddingBottom());
                        // Notify the callbacks only once both dimensions are resolved.
                        if ((targetWidth > 0 || targetWidth == Integer.MIN_VALUE) && (targetHeight > 0 || targetHeight == Integer.MIN_VALUE)) {

                            // Iterates over a copy, so a callback that changes the list during
                            // onSizeReady doesn't break the loop.
                            for (SizeCallback cb : new ArrayList<>(cbs)) {
                                cb.onSizeReady(targetWidth, targetHeight);
                            }

                            ViewTreeObserver obs = view.getViewTreeObserver();
                            // Removing a listener from an observer that is no longer alive throws,
                            // so the removal is guarded.
                            if (obs.isAlive()) {
                                obs.removeOnPreDrawListener(target.preDrawListener);
                            }

                            // Clearing both makes each callback fire only once. If either size was
                            // unresolved, nothing is cleared and the check repeats on the next
                            // pre-draw.
                            target.preDrawListener = null;
                            cbs.clear();
                        }
                    }
                }

                return true;
        }
    }
}
