/*
 * Value pair of a matched string and its IndexRange, with equality and hashing over both fields.
 */
package unnamed;

public final class MatchGroup {
    public final String value;
    public final IndexRange range;

    public MatchGroup(String value, IndexRange range) {
        this.value = value;
        this.range = range;
    }

    @Override
    public final String toString() {
        return "MatchGroup(value=" + this.value + ", range=" + this.range + ")";
    }

    @Override
    public final int hashCode() {
        // The hash is value.hashCode() * 31 + range.hashCode(), so both fields must be non-null or
        // this throws.
        int valueHash = this.value.hashCode() * 31;
        return this.range.hashCode() + valueHash;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        // Any MatchGroup passes the type test; field contents decide the rest.
        if (!(object instanceof MatchGroup)) return false;
        MatchGroup other = (MatchGroup)object;
        if (!RuntimeChecks.areEqual(this.value, other.value)) return false;
        if (!RuntimeChecks.areEqual(this.range, other.range)) return false;
        return true;
    }
}
