/*
 * Builds an sw1 from the given looper and keeps the listener with its type. Each call to
 * a(notifier) wraps this holder and the notifier in an xa2 and passes it to sw1's execute.
 */
package unnamed;

import android.os.Looper;

public final class ListenerHolder {
    public final sw1 a;
    public volatile Object b;
    public volatile du2 c;

    public ListenerHolder(Looper looper, Object listener, String listenerType) {
        this.a = new sw1(looper);
        rt1.n(listener, "Listener must not be null");
        this.b = listener;
        rt1.j(listenerType);
        this.c = new du2(listener, listenerType);
    }

    public final void a(eu2 notifier) {
        xa2 task = new xa2(20, this, notifier, false);
        sw1 executor = this.a;
        executor.execute(task);
    }
}
