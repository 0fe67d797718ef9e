/*
 * End of a KeyedNode chain: it holds no entries and returns null for every key. withValue prepends
 * a LinkedNode only for a non-null value.
 */
package unnamed;

public final class EmptyNode
extends KeyedNode {
    public static final EmptyNode EMPTY = new EmptyNode();

    @Override
    public final KeyedNode withValue(KotlinClass key, Object value) {
        if (value != null) {
            return new LinkedNode(key, value, this);
        }
        return this;
    }

    @Override
    public final String toString() {
        return "{}";
    }

    @Override
    public final Object get(KotlinClass key) {
        return null;
    }
}
