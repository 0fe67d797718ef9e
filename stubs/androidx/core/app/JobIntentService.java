/*
 * Stand-in for androidx.core.app.JobIntentService (androidx.core is not usable here: see README).
 * enqueueWork runs the work as on a device: one instance of the service per class and
 * application, created on first use, handles the queued intents one after another on a background
 * thread.
 */
package androidx.core.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class JobIntentService extends Service {

    private static final Map<Class<?>, JobIntentService> SERVICES = new HashMap<>();
    private static final Map<Class<?>, ExecutorService> QUEUES = new HashMap<>();

    /**
     * jobId is ignored here, while the library throws when one class is given two different job
     * ids; the instance also lives on and never gets onDestroy.
     */
    public static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work) {
        final JobIntentService service;
        final ExecutorService queue;
        synchronized (SERVICES) {
            JobIntentService existing = SERVICES.get(cls);
            // A new application (as each Robolectric test has) gets a new service.
            if (existing == null || existing.getApplicationContext() != context.getApplicationContext()) {
                try {
                    existing = (JobIntentService) cls.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Cannot create " + cls, e);
                }
                existing.attachBaseContext(context.getApplicationContext());
                existing.onCreate();
                SERVICES.put(cls, existing);
                QUEUES.putIfAbsent(cls, Executors.newSingleThreadExecutor());
            }
            service = existing;
            queue = QUEUES.get(cls);
        }
        queue.execute(() -> service.onHandleWork(work));
    }

    protected abstract void onHandleWork(Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
