/*
 * Touch listener that lets touches inside a dialog's content pass through and hands all others to
 * the dialog as outside touches. The content bounds are the position of the android.R.id.content
 * view, shifted by the rect origin captured at construction.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class OutsideTouchListener
implements View.OnTouchListener {
    public final int touchSlop;
    public final int contentTop;
    public final int contentLeft;
    public final Dialog dialog;

    public OutsideTouchListener(Dialog dialog, Rect rect) {
        this.dialog = dialog;
        this.contentLeft = rect.left;
        this.contentTop = rect.top;
        ViewConfiguration configuration = ViewConfiguration.get(dialog.getContext());
        // The window touch slop is used below to place synthetic events beyond the window edge.
        this.touchSlop = configuration.getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        View content = view.findViewById(android.R.id.content);
        int left = this.contentLeft + content.getLeft();
        int right = content.getWidth() + left;
        int top = this.contentTop + content.getTop();
        int bottom = content.getHeight() + top;
        RectF bounds = new RectF(left, top, right, bottom);
        // Returning false leaves inside touches to normal dispatch.
        if (bounds.contains(event.getX(), event.getY())) {
            return false;
        }
        MotionEvent outsideEvent = MotionEvent.obtain(event);
        // Only an up event is relabelled ACTION_OUTSIDE; other actions keep their own action.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            outsideEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // Below API 28 the event is sent instead as a down placed one pixel past the slop, up and
        // left of the origin. For example, a slop of 16 gives (-17, -17), so the dialog treats the
        // touch as outside its window.
        if (Build.VERSION.SDK_INT < 28) {
            outsideEvent.setAction(MotionEvent.ACTION_DOWN);
            int slop = this.touchSlop;
            outsideEvent.setLocation((float)(-slop - 1), (float)(-slop - 1));
        }
        view.performClick();
        return this.dialog.onTouchEvent(outsideEvent);
    }
}
