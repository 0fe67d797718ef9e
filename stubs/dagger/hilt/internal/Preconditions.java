/* Stand-in for Hilt's dagger.hilt.internal.Preconditions (Hilt is not served here; see AndroidEntryPoint). */
package dagger.hilt.internal;

public final class Preconditions {

    private Preconditions() {
    }

    /** Throws IllegalStateException with the message, its %s filled from args, when the expression is false. */
    public static void checkState(boolean expression, String errorMessageTemplate, Object... args) {
        if (!expression) {
            throw new IllegalStateException(String.format(errorMessageTemplate, args));
        }
    }
}
