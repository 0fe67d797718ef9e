/*
 * Builds the token-refresh setup for an app: starts a background-priority HandlerThread, binds a
 * handler to its looper, and gives the helper a refresh task and a 300000 ms interval. It then
 * starts with no refresh running and zero retries, and registers a listener with the app-state
 * monitor.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Process;

import com.google.android.gms.internal.firebase_auth_api.zzg;

public final class AuthTokenRefresher {
    public volatile boolean refreshing;
    public volatile int retries;
    public final RefreshHandler refreshHelper;

    public AuthTokenRefresher(final ph1 firebaseApp) {
        firebaseApp.a();
        final Context context = firebaseApp.a;
        final RefreshHandler refreshHelper = new RefreshHandler();
        RefreshHandler.logger.log("Initializing TokenRefresher");
        final HandlerThread handlerThread = new HandlerThread("TokenRefresher", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        refreshHelper.handler = new zzg(handlerThread.getLooper());
        firebaseApp.a();
        refreshHelper.refreshTask = new RefreshTask(refreshHelper, firebaseApp.b);
        // 300000 ms is five minutes.
        refreshHelper.intervalMs = 300000L;
        this.refreshing = false;
        this.retries = 0;
        this.refreshHelper = refreshHelper;
        // Runs before the next line, which reads AppStateMonitor.instance.
        AppStateMonitor.initialize((Application) context.getApplicationContext());
        AppStateMonitor.instance.addListener(new RefreshListener(this, 1));
    }
}
