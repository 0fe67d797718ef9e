/*
 * Forwards each click to the reader's onClick with the tapped view, so the reader handles plain
 * page taps in one place.
 */
package unnamed;

import android.view.View;

import com.ixlator.android.vizmangalib.reader.activity.ViewPagerReader;

/** A tap on a reader page outside its tap areas goes to the reader, which shows or hides its controls. */
public final class PageClickHandler implements View.OnClickListener {

    private final ViewPagerReader reader;
    private final int kind;

    public PageClickHandler(ViewPagerReader reader, int kind) {
        this.reader = reader;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        reader.onClick(view);
    }
}
