/*
 * Groups the app, error reporter and repository with a store client built around this manager,
 * while the static fields record the in-app purchase being started.
 */
package unnamed;

import com.ixlator.android.vizmangalib.VizApp;

/** The app's side of in-app purchases: its store client, and the repository that holds the store connection. */
public final class BillingManager {

    public static String sku;
    public static boolean isSubscribe;
    public static boolean purchaseInProgress;

    public final VizApp app;
    public final ErrorReporter errorReporter;
    public final MangaRepository repository;
    /** The store connection: prices, the purchase flow and verification of what was bought. */
    public final BillingClient client;

    public BillingManager(VizApp app, ErrorReporter errorReporter, MangaRepository repository) {
        this.app = app;
        this.errorReporter = errorReporter;
        this.repository = repository;
        // Built last, so the client is handed a manager whose other fields are already set.
        this.client = new BillingClient(this);
    }
}
