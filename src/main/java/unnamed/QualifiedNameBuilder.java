/*
 * Builds hv3 values field by field, with b as a bitmask of the fields set: bit 1 for c, bit 2 for
 * d and bit 4 for e. f() snapshots the values into a new hv3, and h() merges another hv3 into this
 * builder. c(), clone(), d() and e() are built on those two.
 */
package unnamed;

public final class QualifiedNameBuilder extends ur1 implements s83 {
    public int b;
    public int c;
    public int d;
    public gv3 e;

    public static QualifiedNameBuilder g() {
        QualifiedNameBuilder builder = new QualifiedNameBuilder();
        builder.c = -1;
        builder.e = gv3.PACKAGE;
        return builder;
    }

    @Override
    public final p0 c() {
        hv3 result = f();
        if (result.b()) {
            return result;
        }
        throw new rd0();
    }

    @Override
    public final Object clone() {
        // Only fields whose bits are set are merged, so an unset field takes g()'s default: c
        // assigned 7 without bit 1 clones as -1.
        QualifiedNameBuilder builder = g();
        builder.h(f());
        return builder;
    }

    @Override
    public final ur1 d(lb0 input, bc1 extensionRegistry) throws da2 {
        hv3 unfinished = null;
        try {
            try {
                hv3.p.getClass();
                hv3 parsed = new hv3(input);
                h(parsed);
                return this;
            } catch (da2 exception) {
                // The exception carries the partly read value. The finally block merges it, so
                // fields read before the failure stay in this builder.
                unfinished = (hv3) exception.a;
                throw exception;
            }
        } finally {
            if (unfinished != null) {
                h(unfinished);
            }
        }
    }

    @Override
    public final ur1 e(fs1 message) {
        h((hv3) message);
        return this;
    }

    public final hv3 f() {
        hv3 result = new hv3(this);
        int fromBits = this.b;
        // Values are copied even with their bit clear, but only bits 1, 2 and 4 carry over: b of
        // 13 gives result.b 5.
        int toBits = (fromBits & 1) != 1 ? 0 : 1;
        result.c = this.c;
        if ((fromBits & 2) == 2) {
            toBits |= 2;
        }
        result.d = this.d;
        if ((fromBits & 4) == 4) {
            toBits |= 4;
        }
        result.e = this.e;
        result.b = toBits;
        return result;
    }

    public final void h(hv3 other) {
        if (other == hv3.o) {
            return;
        }
        int otherBits = other.b;
        if ((otherBits & 1) == 1) {
            int otherC = other.c;
            this.b |= 1;
            this.c = otherC;
        }
        if ((otherBits & 2) == 2) {
            int otherD = other.d;
            this.b |= 2;
            this.d = otherD;
        }
        if ((otherBits & 4) == 4) {
            gv3 otherE = other.e;
            otherE.getClass();
            this.b |= 4;
            this.e = otherE;
        }
        this.a = this.a.f(other.a);
    }
}
