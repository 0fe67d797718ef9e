/*
 * Maps touches on an alphabet index bar beside an IndexFastScrollRecyclerView to list sections and
 * scrolls the list to them. loadSections copies the section labels from the SectionIndexer into
 * sections; until it runs, getSectionIndex returns 0 for any y. isInside tests a point against
 * indexBounds, getSectionIndex turns a y coordinate into a section number, and scrollToSection
 * scrolls to the position the indexer gives for sectionIndex.
 */
package unnamed;

import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

public final class AlphabetFastScroller extends AdapterChangeObserver {
    public float touchStartX;
    public float touchStartY;
    public boolean dragging;
    public boolean visible;
    /**
     * isInside and getSectionIndex both read this rectangle, so it must be set before touches are
     * handled.
     */
    public RectF indexBounds;
    public int indexbarWidth;
    public int indexbarMargin;
    public float indexbarHeightMax;
    public Boolean enabled;
    public Boolean autoHide;
    public int hideDelay;
    public int fadeOffset;
    public int fadeDuration;
    public int previewWidth;
    public int previewHeight;
    public int previewOffset;
    public int previewColor;
    public int previewTextSize;
    public Boolean showHints;
    public int hintSize;
    public int hintColor;
    public ScrollerAction hideAction;
    public float paddingTop;
    public float paddingBottom;
    public int minHeight;
    public String[] sections;
    public IndexFastScrollRecyclerView recyclerView;
    public SectionIndexer indexer;
    public int indexCount;
    public int sectionHeight;
    public int sectionIndex;
    public Typeface typeface;

    @Override
    public final void loadSections() {
        // The array the indexer returns must really be a String[], or this cast throws.
        this.sections = (String[])this.indexer.getSections();
    }

    public final boolean isInside(float x, float y) {
        RectF rectF = this.indexBounds;
        // Only the left edge limits x, so any point right of indexBounds.left within the vertical
        // span counts as inside.
        if (x >= rectF.left) {
            float top = rectF.top;
            if (y >= top && y <= rectF.height() + top) {
                return true;
            }
        }
        return false;
    }

    public final int getSectionIndex(float y) {
        String[] sections = this.sections;
        if (sections != null && sections.length != 0) {
            RectF bounds = this.indexBounds;
            float top = bounds.top;
            // paddingBottom trims both the top and the bottom of the bar. Example: top 0, height
            // 540, padding 20 and 26 sections give 500 usable pixels, about 19.23 per section, so
            // y 120 maps to (120 - 20) / 19.23 = 5; y below 20 gives 0 and y at or past 520 gives
            // 25.
            if (y < this.paddingBottom + top) {
                return 0;
            }
            float bottom = bounds.height() + top;
            float padding = this.paddingBottom;
            if (y >= bottom - padding) {
                return this.sections.length - 1;
            }
            RectF currentBounds = this.indexBounds;
            return (int)((y - currentBounds.top - padding) / ((currentBounds.height() - this.paddingBottom * 2.0f) / (float)this.sections.length));
        }
        return 0;
    }

    public final void scrollToSection() {
        try {
            int position = this.indexer.getPositionForSection(this.sectionIndex);
            RecyclerLayoutManager layoutManager = this.recyclerView.getLayoutManager();
            // A LinearLayoutManager puts the item at the top with offset 0; any other manager
            // falls back to scrollToPosition.
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager)layoutManager).scrollToPositionWithOffset(position, 0);
                return;
            }
            layoutManager.scrollToPosition(position);
        }
        catch (Exception exception) {
            // Scrolling failures are ignored.
        }
    }
}
