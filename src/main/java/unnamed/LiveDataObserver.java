/*
 * Routes one LiveData's values into ViewPagerReader. kind, fixed at construction, picks the
 * handler, and any kind other than 0 takes the navigation branch.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.ixlator.android.vizmangalib.reader.activity.ViewPagerReader;
import com.ixlator.android.vizmangalib.ui.ClickableAction;

/**
 * The reader's view-model observers. Case 0: the loaded manga state gives the reader the manga it
 * shows, the one after it and the parent, and the stored bookmark. Case 1: a page's tap-area
 * action goes to the reader's navigation.
 */
public final class LiveDataObserver implements Observer<Object> {

    private final ViewPagerReader reader;
    private final int kind;

    public LiveDataObserver(ViewPagerReader reader, int kind) {
        this.reader = reader;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0: {
                // Case 0 expects a ReaderState; a value of any other type throws
                // ClassCastException.
                ReaderState state = (ReaderState) value;
                // All four fields are set before updateBookmarkUi runs, so the UI sees the new
                // manga and bookmark together.
                reader.currentChapter = state.getCurrent();
                reader.nextChapter = state.getNext();
                reader.parentChapter = state.getParent();
                reader.bookmarkPage = state.getBookmarkPage();
                reader.updateBookmarkUi();
                break;
            }
            default:
                // A null action is skipped, so resetting the LiveData to null does not navigate.
                if (value != null) {
                    reader.handleNavigation((ClickableAction) value);
                }
                break;
        }
    }
}
