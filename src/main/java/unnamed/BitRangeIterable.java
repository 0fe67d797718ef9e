package unnamed;

import java.util.Iterator;

public final class BitRangeIterable implements Iterable {
    public final int highBit;
    public final long lowBits;

    public BitRangeIterable(final int value) {
        // highBit is floor(log2(value + 1)); lowBits keeps the bits of value + 1 below that position
        this.highBit = (int) Math.floor(Math.log(value + 1) / Math.log(2.0d));
        // For value 5: value + 1 is 6, highBit is 2, and lowBits is 3 & 6 = 2.
        this.lowBits = ((long) Math.pow(2.0d, highBit) - 1L) & (value + 1);
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return new BitRangeIterator(this);
    }
}
