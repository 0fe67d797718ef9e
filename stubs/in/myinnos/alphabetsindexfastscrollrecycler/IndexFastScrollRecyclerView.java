/*
 * Stand-in for the alphabet fast-scroll list of the outside library
 * in.myinnos.alphabetsindexfastscrollrecycler (not among the served packages, and built on
 * androidx.recyclerview, which has a stand-in here; see README). A RecyclerView with an index bar
 * at its right edge listing the sections of its adapter (which implements SectionIndexer);
 * touching or dragging along the bar puts the first item of the section under the finger at the
 * top. Only the members the app calls.
 */
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float density;
    private boolean strokeVisible = true;
    private boolean touchingBar;

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The library's own index-bar XML attributes are never read, so only the setters change
        // the bar.
        density = getResources().getDisplayMetrics().density;
        barPaint.setColor(0xFF000000);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFF000000);
        setIndexTextSize(12);
        setWillNotDraw(false);
    }

    public void setIndexTextSize(int textSize) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setIndexBarTextColor(int colorRes) {
        textPaint.setColor(getContext().getColor(colorRes));
        invalidate();
    }

    public void setIndexBarColor(int colorRes) {
        int alpha = barPaint.getAlpha();
        barPaint.setColor(getContext().getColor(colorRes));
        barPaint.setAlpha(alpha);
        invalidate();
    }

    public void setIndexBarStrokeVisibility(boolean shown) {
        strokeVisible = shown;
        invalidate();
    }

    public void setIndexBarTransparentValue(float value) {
        barPaint.setAlpha(Math.round(value * 255));
        invalidate();
    }

    private Object[] sections() {
        Adapter adapter = getAdapter();
        Object[] sections = adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSections() : null;
        return sections == null ? new Object[0] : sections;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float margin = 5 * density;
        bar.set(w - margin - 20 * density, margin, w - margin, h - margin);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = sections();
        if (sections.length == 0) {
            return;
        }
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        float radius = 5 * density;
        canvas.drawRoundRect(bar, radius, radius, barPaint);
        if (strokeVisible) {
            canvas.drawRoundRect(bar, radius, radius, strokePaint);
        }
        float sectionHeight = bar.height() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            float baseline = bar.top + sectionHeight * i + (sectionHeight - textPaint.ascent() - textPaint.descent()) / 2;
            canvas.drawText(String.valueOf(sections[i]), bar.centerX(), baseline, textPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && bar.contains(event.getX(), event.getY()) && sections().length > 0) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchingBar = bar.contains(event.getX(), event.getY()) && sections().length > 0;
        }
        if (!touchingBar) {
            return super.onTouchEvent(event);
        }
        // No section preview is drawn while touching or dragging, though the library shows one
        // unless it is turned off.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            Object[] sections = sections();
            int section = (int) ((event.getY() - bar.top) / (bar.height() / sections.length));
            section = Math.max(0, Math.min(section, sections.length - 1));
            int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
            if (getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
            } else {
                scrollToPosition(position);
            }
        } else {
            touchingBar = false;
        }
        return true;
    }
}
