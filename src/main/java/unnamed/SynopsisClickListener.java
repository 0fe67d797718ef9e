/*
 * Toggles the synopsis of the older series page and rotates its two header arrows to match.
 */
package unnamed;

import android.view.View;

import com.ixlator.android.vizmangalib.fragments.SeriesViewFragment;

/** The older series page's header: a tap shows the synopsis, or hides it, and turns the arrows. */
public final class SynopsisClickListener implements View.OnClickListener {

    public final SeriesViewFragment fragment;

    public SynopsisClickListener(SeriesViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Any visibility other than VISIBLE counts as closed, INVISIBLE included, so the tap opens
        // the synopsis.
        boolean open = fragment.synopsis.getVisibility() != View.VISIBLE;
        fragment.synopsis.setVisibility(open ? View.VISIBLE : View.GONE);
        // When the synopsis opens, the arrows turn 90 degrees in opposite directions; when it
        // closes, both return to 0.
        fragment.leftArrow.setRotation(open ? 90f : 0f);
        fragment.rightArrow.setRotation(open ? -90f : 0f);
    }
}
