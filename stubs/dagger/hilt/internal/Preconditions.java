/* Stand-in for Hilt's Preconditions (Hilt is not served here): the one check the app calls. */
package dagger.hilt.internal;

public final class Preconditions {

    private Preconditions() {
    }

    public static void checkState(boolean expression, String errorMessageTemplate, Object... args) {
        if (!expression) {
            throw new IllegalStateException(String.format(errorMessageTemplate, args));
        }
    }
}
