/*
 * Stand-in for androidx.core.graphics.Insets (androidx.core is not usable here: see
 * ContextCompat). The four edges of an inset, copied from the framework's.
 */
package androidx.core.graphics;

/**
 * No equals or hashCode, unlike the library class, so equal edges do not make equal Insets.
 */
public final class Insets {

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    private Insets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static Insets toCompatInsets(android.graphics.Insets insets) {
        return new Insets(insets.left, insets.top, insets.right, insets.bottom);
    }
}
