/*
 * Passes a binder and its interface descriptor to the zaa base and exposes the result as j32.
 */
package unnamed;

import android.os.IBinder;

import com.google.android.gms.internal.base.zaa;

public final class AidlProxy extends zaa implements j32 {
    public AidlProxy(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }
}
