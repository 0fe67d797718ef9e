/*
 * Builds the app's shared services and writes them into screens. Each provider field wraps a
 * ServiceFactory index in DoubleCheck: the first get builds the object and every later get returns
 * that same object. inject tests the target against each screen type in turn and sets the fields
 * that type declares.
 */
package unnamed;

import com.ixlator.android.vizmangalib.VizApp;
import com.ixlator.android.vizmangalib.activities.HomeActivity;
import com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity;
import com.ixlator.android.vizmangalib.reader.activity.ViewPagerReader;
import com.ixlator.android.vizmangalib.settings.view.activity.SettingsActivity;
import com.ixlator.android.vizmangalib.subscribe.view.SubscribeActivity;
import com.ixlator.android.vizmangalib.subscribe.view.activity.BaseSubscriptionActivity;
import com.ixlator.android.vizmangalib.subscribe.view.VMSubscriptionActivity;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;

/**
 * The app's singleton container, written by hand in place of the code Hilt would generate. Each
 * provider hands out one shared instance, built on first use by {@link ServiceFactory}.
 */
public final class AppComponent implements VizAppInjector, SeriesListComponent, FilterBottomSheetFragment_GeneratedInjector, LoginFragmentInjector, LoggedInFragmentInjector {

    /**
     * Holds the application context; ServiceFactory is handed the component itself and can reach
     * it through this field.
     */
    public final ApplicationModule applicationModule;

    /**
     * These initializers run before the constructor body sets applicationModule. Nothing may be
     * built until construction has finished, and DoubleCheck defers the factory call to the first
     * get.
     */
    public final Provider<Object> errorReporterProvider = shared(0);
    public final Provider<Object> crashlyticsProvider = shared(1);
    public final Provider<Object> settingsProvider = shared(2);
    public final Provider<Object> preferencesProvider = shared(3);
    /**
     * The indices skip numbers and must agree with what ServiceFactory builds for each one;
     * renumbering here alone changes which service a provider returns.
     */
    public final Provider<Object> billingProvider = shared(5);
    public final Provider<Object> contentRepositoryProvider = shared(6);
    public final Provider<Object> geoStoreProvider = shared(7);
    public final Provider<Object> consentManagementProvider = shared(9);
    public final Provider<Object> analyticsManagerProvider = shared(10);
    public final Provider<Object> firebaseAnalyticsProvider = shared(11);
    public final Provider<Object> networkClientProvider = shared(12);
    public final Provider<Object> resourcesProvider = shared(13);
    public final Provider<Object> prefsStoreProvider = shared(14);
    /** The remote configuration's helper, which starts the fetch; VizApp asks for it at start. */
    public final Provider<Object> logConfigProvider = shared(22);
    public final Provider<Object> remoteConfigManagerProvider = shared(23);
    public final Provider<Object> firebaseConfigProvider = shared(24);

    private AppComponent(ApplicationModule applicationModule) {
        this.applicationModule = applicationModule;
    }

    /**
     * Built from the application, so the shared services hold the application context rather than
     * an activity's.
     */
    public static AppComponent build(VizApp app) {
        return new AppComponent(new ApplicationModule(app));
    }

    /** Sets the @Inject fields of a screen, as Hilt's generated injector would. */
    public void inject(Object target) {
        // These are separate ifs, not else-ifs, so a target that is an instance of several screen
        // types receives every matching group of fields.
        if (target instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) target;
            // Each cast is made from the provider's Object; if ServiceFactory yields another type
            // for that index, inject throws ClassCastException.
            activity.homeRepository = (MangaRepository) contentRepositoryProvider.get();
            activity.appConfig = (PrefsStore) prefsStoreProvider.get();
            activity.analyticsManager = (AnalyticsManager) analyticsManagerProvider.get();
            activity.consentManagementUseCase = (ConsentManagementUseCase) consentManagementProvider.get();
        }
        if (target instanceof SeriesViewLiveDataActivity) {
            ((SeriesViewLiveDataActivity) target).androidResources = (PackageInfoProvider) resourcesProvider.get();
        }
        if (target instanceof SettingsActivity) {
            ((SettingsActivity) target).consentManagementUseCase = (ConsentManagementUseCase) consentManagementProvider.get();
        }
        if (target instanceof BaseSubscriptionActivity) {
            ((BaseSubscriptionActivity) target).billing = (BillingManager) billingProvider.get();
        }
        if (target instanceof SubscribeActivity) {
            ((SubscribeActivity) target).errorReporter = (ErrorReporter) errorReporterProvider.get();
        }
        if (target instanceof VMSubscriptionActivity) {
            ((VMSubscriptionActivity) target).androidResources = (PackageInfoProvider) resourcesProvider.get();
        }
        // Unlike the other fields, the reader gets a new ReaderData on each inject rather than a
        // shared instance.
        if (target instanceof ViewPagerReader) {
            ((ViewPagerReader) target).readerData = new ReaderData();
        }
        if (target instanceof PageFragment) {
            ((PageFragment) target).reporter = (ErrorReporter) errorReporterProvider.get();
        }
    }

    private Provider<Object> shared(int index) {
        // DoubleCheck.provider runs the factory at most once per provider, using double-checked
        // locking so that concurrent first calls still share one instance.
        return DoubleCheck.provider(new ServiceFactory(this, index));
    }
}
