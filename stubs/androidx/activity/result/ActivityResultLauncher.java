/*
 * Stand-in for androidx.activity.result.ActivityResultLauncher (androidx.activity is not usable
 * here: see README). ComponentActivity.registerForActivityResult returns one.
 */
package androidx.activity.result;

/**
 * Only launch exists; the library also offers unregister and getContract.
 */
public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
