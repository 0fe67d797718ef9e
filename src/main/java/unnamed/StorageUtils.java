/*
 * Checks the platform's external storage state to tell whether downloads can be read or written.
 */
package unnamed;

import android.os.Environment;

/** Whether the external storage that holds the downloads can be used. */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** True when the storage is mounted; with requireWritable, mounted for writing too. */
    public static boolean isExternalStorageAvailable(boolean requireWritable) {
        String state = Environment.getExternalStorageState();
        // Example: a read-only mount gives true when requireWritable is false and false when it is
        // true. Any unmounted state gives false.
        return Environment.MEDIA_MOUNTED.equals(state)
                || (!requireWritable && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }
}
