/*
 * Time value held as seconds plus nanoseconds. It validates both parts, orders by seconds and then
 * nanoseconds, converts to and from Date, and writes itself to a Parcel as a long followed by an
 * int. equals agrees with compareTo, and the Date constructor folds negative millisecond
 * remainders back so that nanoseconds stay non-negative.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public final class Timestamp
implements Comparable,
Parcelable {
    public final long seconds;
    public final int nanoseconds;
    public static final Parcelable.Creator<Timestamp> CREATOR = new KindedParcelCreator(24);

    public Timestamp(long seconds, int nanoseconds) {
        // TimestampChecks rejects invalid combinations before any field is set.
        TimestampChecks.validateRange(nanoseconds, seconds);
        this.seconds = seconds;
        this.nanoseconds = nanoseconds;
    }

    public final int compareTimestamps(Timestamp other) {
        RuntimeChecks.checkNotNullParameter(other, "other");
        // Seconds decide first; nanoseconds break the tie only when the seconds are equal.
        UnaryFunction[] selectors = {SecondsSelector.INSTANCE, NanosecondsSelector.INSTANCE};
        for (int i = 0; i < 2; i++) {
            UnaryFunction selector = selectors[i];
            int result = Comparisons.compareValues((Comparable)selector.invoke(this), (Comparable)selector.invoke(other));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    public final Date toDate() {
        // Sub-millisecond nanoseconds are truncated: 2 seconds and 1500000 nanoseconds give 2001
        // ms.
        long millis = this.seconds * 1000;
        millis += this.nanoseconds / 1000000;
        return new Date(millis);
    }

    @Override
    public final int compareTo(Object object) {
        Timestamp timestamp = (Timestamp)object;
        return this.compareTimestamps(timestamp);
    }

    @Override
    public final boolean equals(Object object) {
        return object == this || object instanceof Timestamp && this.compareTimestamps((Timestamp)object) == 0;
    }

    @Override
    public final int hashCode() {
        long seconds = this.seconds;
        // The low and high halves of seconds are mixed before nanoseconds are added, so timestamps
        // that are equal also hash alike.
        return ((int)seconds * 1369 + (int)(seconds >> 32)) * 37 + this.nanoseconds;
    }

    @Override
    public final String toString() {
        int nanoseconds = this.nanoseconds;
        StringBuilder stringBuilder = new StringBuilder("Timestamp(seconds=");
        long seconds = this.seconds;
        stringBuilder.append(seconds);
        stringBuilder.append(", nanoseconds=");
        stringBuilder.append(nanoseconds);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        RuntimeChecks.checkNotNullParameter(parcel, "dest");
        long seconds = this.seconds;
        // A reader must take the long first, then the int.
        parcel.writeLong(seconds);
        parcel.writeInt(this.nanoseconds);
    }

    public Timestamp(Date date) {
        ValuePair pair;
        RuntimeChecks.checkNotNullParameter(date, "date");
        long time = date.getTime();
        long millisPerSecond = 1000;
        // For -1500 ms, Java division gives -1 second and a remainder of -500 ms, which is
        // -500000000 ns; the borrow below turns this into -2 seconds plus 500000000 ns.
        long wholeSeconds = time / millisPerSecond;
        // The remainder is at most 999 ms in magnitude, so scaling it to nanoseconds fits in an
        // int.
        int nanos = (int)(date.getTime() % millisPerSecond * 1000000);
        // A negative remainder borrows one second.
        if (nanos < 0) {
            Long adjustedSeconds = wholeSeconds - 1;
            Integer adjustedNanos = nanos + 1000000000;
            pair = new ValuePair(adjustedSeconds, adjustedNanos);
        } else {
            Long keptSeconds = wholeSeconds;
            Integer keptNanos = nanos;
            pair = new ValuePair(keptSeconds, keptNanos);
        }
        long secondsValue = ((Number)pair.first).longValue();
        int nanosValue = ((Number)pair.second).intValue();
        TimestampChecks.validateRange(nanosValue, secondsValue);
        this.seconds = secondsValue;
        this.nanoseconds = nanosValue;
    }
}
