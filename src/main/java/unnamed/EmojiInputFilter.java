/*
 * InputFilter that passes inserted text through EmojiSupport once its load state is 1. In states 0
 * and 3 it instead registers a FilterInitCallback built from the view and this filter, and returns
 * the text unchanged.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

public final class EmojiInputFilter
implements InputFilter {
    public FilterInitCallback watcher;
    public final TextView view;

    public EmojiInputFilter(TextView textView) {
        this.view = textView;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        TextView textView = this.view;
        if (textView.isInEditMode()) return source;
        int loadState = EmojiSupport.get().getLoadState();
        if (loadState != 0) {
            if (loadState == 1) {
                // No processing is done when source is null, or when the view's whole text is
                // being set into an empty field.
                if (dend == 0 && dstart == 0 && dest.length() == 0 && source == textView.getText() || source == null) {
                    return source;
                }
                // Only the inserted slice is processed; the source itself is reused when start to
                // end covers all of it.
                CharSequence text = start != 0 || end != source.length() ? source.subSequence(start, end) : source;
                return EmojiSupport.get().process(text, 0, text.length());
            }
            // States other than 0, 1 and 3 return the text untouched.
            if (loadState != 3) return source;
        }
        EmojiSupport support = EmojiSupport.get();
        // The callback is created once and reused for later registrations.
        if (this.watcher == null) {
            this.watcher = new FilterInitCallback(textView, this);
        }
        support.registerInitCallback(this.watcher);
        return source;
    }
}
