package unnamed;

import android.os.IBinder;

import com.google.android.gms.internal.base.zaa;

public final class fu5 extends zaa implements j32 {
    public fu5(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }
}
