/*
 * Stand-in for androidx.recyclerview.widget.ListAdapter (the served androidx.recyclerview, with the
 * androidx.core it needs, carries resources Debian's aapt cannot link; see README). submitList
 * keeps a copy of the list and rebinds all items instead of diffing with the item callback. Only
 * the members the app calls.
 */
package androidx.recyclerview.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private List<T> currentList = Collections.emptyList();

    protected ListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
    }

    public void submitList(List<T> list) {
        // The new list applies at once; the library diffs on a background thread and updates it
        // later.
        currentList = list == null ? Collections.<T>emptyList() : Collections.unmodifiableList(new ArrayList<>(list));
        notifyDataSetChanged();
    }

    public List<T> getCurrentList() {
        return currentList;
    }

    protected T getItem(int position) {
        return currentList.get(position);
    }

    @Override
    public int getItemCount() {
        return currentList.size();
    }
}
