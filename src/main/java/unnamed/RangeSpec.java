/*
 * Mutable holder for a start, end and label that toRecord copies field by field into a new
 * RangeRecord; nothing checks that start is at most end or that label is non-null.
 */
package unnamed;

public final class RangeSpec {
    public int end;
    public String label;
    public int start;

    public RangeSpec() {
    }

    public RangeSpec(int start, int end, String label) {
        this.start = start;
        this.end = end;
        this.label = label;
    }

    /**
     * Each call makes a new record, so later changes to this spec do not reach records already
     * returned.
     */
    public RangeRecord toRecord() {
        RangeRecord record = new RangeRecord();
        record.start = this.start;
        record.end = this.end;
        record.label = this.label;
        return record;
    }
}
