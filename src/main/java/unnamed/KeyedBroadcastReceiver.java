/*
 * A base receiver with a SparseArray and a request counter shared by all subclasses; the counter
 * starts at 1.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.util.SparseArray;

public abstract class KeyedBroadcastReceiver extends BroadcastReceiver {
    public static final SparseArray receivers = new SparseArray<>();
    public static int nextRequestCode = 1;
}
