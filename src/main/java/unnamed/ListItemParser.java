/*
 * Holds an et2 in a and an int b, both fixed at construction. g answers in one of three ways
 * depending on request.h and request.g. c is set in g, and b reads it to decide whether a.b's g
 * flag is cleared.
 */
package unnamed;

public final class ListItemParser extends r {
    public final et2 a = new et2();
    public boolean c;
    public final int b;

    public ListItemParser(int b) {
        this.b = b;
    }

    @Override
    public boolean e() {
        return true;
    }

    @Override
    public xv d() {
        return this.a;
    }

    @Override
    public boolean b(xv node) {
        if (this.c && (((hj0) this.a.b) instanceof ns2)) {
            ((ns2) ((hj0) this.a.b)).g = false;
        }
        return true;
    }

    @Override
    public yv g(g21 request) {
        if (request.h) {
            if (((hj0) this.a.c) != null) {
                xv activeBlock = request.h().d();
                this.c = activeBlock instanceof xm3 || activeBlock instanceof et2;
                return yv.a(request.e);
            }
            return null;
        } else if (request.g < this.b) {
            return null;
        } else {
            return new yv(-1, request.c + this.b, false);
        }
    }
}
