/*
 * Abstract named entry whose toString is its name; active starts true, timestamp starts at -1, and
 * subclasses supply computeSize.
 */
package unnamed;

public abstract class NamedEntry {
    public final String name;
    public final boolean active;
    public long timestamp;
    public LayoutOwner owner;

    public NamedEntry(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.active = true;
        this.timestamp = -1L;
    }

    public abstract long computeSize();

    @Override
    public final String toString() {
        return name;
    }
}
