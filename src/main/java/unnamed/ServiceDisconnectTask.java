/*
 * Runnable that clears a MeasurementServiceClient's service reference, taking one of two paths
 * depending on kind.
 */
package unnamed;

import android.content.ComponentName;

public final class ServiceDisconnectTask
implements Runnable {
    public final int kind;
    public final MeasurementServiceConnection host;

    public ServiceDisconnectTask(MeasurementServiceConnection connection, int kind) {
        this.kind = kind;
        this.host = connection;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Any kind except 0: on the worker thread, returns early if the service is already
            // gone; otherwise it drops the service, logs the component name and runs
            // afterDisconnect.
            default: {
                MeasurementServiceClient client = this.host.client;
                ComponentName componentName = new ComponentName(((MeasurementRuntime)client.runtime).context, "com.google.android.gms.measurement.AppMeasurementService");
                client.checkOnWorkerThread();
                // A null service means the disconnect already happened, so the log and
                // afterDisconnect do not run twice.
                if (client.service == null) return;
                client.service = null;
                client.getLogger().verbose.log("Disconnected from device MeasurementService", (Object)componentName);
                client.checkOnWorkerThread();
                client.afterDisconnect();
                return;
            }
            // Kind 0 drops the service without the worker-thread check or the null test, then
            // resets the connection.
            case 0: {
                MeasurementServiceClient client = this.host.client;
                client.service = null;
                client.resetConnection();
                return;
            }
        }
    }
}
