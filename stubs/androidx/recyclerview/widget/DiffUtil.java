/*
 * Stand-in for androidx.recyclerview.widget.DiffUtil (the served androidx.recyclerview, with the
 * androidx.core it needs, carries resources Debian's aapt cannot link; see README): only the
 * ItemCallback that ListAdapter takes.
 */
package androidx.recyclerview.widget;

public class DiffUtil {
    /**
     * The library's ItemCallback also has an overridable getChangePayload, absent here.
     */
    public abstract static class ItemCallback<T> {
        public abstract boolean areItemsTheSame(T oldItem, T newItem);

        public abstract boolean areContentsTheSame(T oldItem, T newItem);
    }
}
