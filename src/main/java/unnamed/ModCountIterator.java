/*
 * Iterates once over the single value held by a SingleElementCollection, throwing
 * ConcurrentModificationException if the collection's modification count has changed since the
 * iterator was created.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ModCountIterator implements Iterator {
    public final int expectedModCount;
    public final SingleElementCollection list;
    public boolean done = false;

    public ModCountIterator(SingleElementCollection collection) {
        this.list = collection;
        // The count is captured once; next and remove both compare against it.
        this.expectedModCount = SingleElementCollection.f(collection);
    }

    public final void checkForComodification() {
        SingleElementCollection collection = this.list;
        if (SingleElementCollection.g(collection) != this.expectedModCount) {
            throw new ConcurrentModificationException("ModCount: " + SingleElementCollection.h(collection) + "; expected: " + this.expectedModCount);
        }
    }

    @Override
    public boolean hasNext() {
        return !this.done;
    }

    @Override
    public Object next() {
        if (!this.done) {
            // done is set before the check, so an iterator that fails the check is still exhausted
            // afterwards.
            this.done = true;
            checkForComodification();
            return this.list.value;
        }
        throw new NoSuchElementException();
    }

    @Override
    public void remove() {
        checkForComodification();
        // remove clears the whole collection, which holds one value, and does not look at done, so
        // it also works before next.
        this.list.clear();
    }
}
