package unnamed;

import com.ixlator.android.vizmangalib.VizApp;

/** The app's side of in-app purchases; its store connection is held by the repository. */
public final class BillingManager {

    public static String sku;
    public static boolean isSubscribe;
    public static boolean purchaseInProgress;

    public final VizApp app;
    public final ErrorReporter errorReporter;
    public final MangaRepository repository;

    public BillingManager(VizApp app, ErrorReporter errorReporter, MangaRepository repository) {
        this.app = app;
        this.errorReporter = errorReporter;
        this.repository = repository;
    }
}
