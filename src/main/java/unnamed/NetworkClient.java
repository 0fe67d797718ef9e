/*
 * Bundles the application context, the resource provider and the error reporter into one immutable
 * holder for backend code.
 */
package unnamed;

import android.content.Context;

/** The container's handle on the backend; requests go through ApiClient. */
public final class NetworkClient {

    public final Context context;
    public final PackageInfoProvider resources;
    public final ErrorReporter errorReporter;

    public NetworkClient(Context context, PackageInfoProvider resources, ErrorReporter errorReporter) {
        this.context = context;
        this.resources = resources;
        this.errorReporter = errorReporter;
    }
}
