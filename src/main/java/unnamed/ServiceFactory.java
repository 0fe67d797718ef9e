package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.VizApp;
import com.ixlator.android.vizmangalib.datastore.LocalDatabase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds the dependency picked by mode and index. Modes 0 and 1 choose from small groups. Any
 * other mode, including the 2 set by the two-argument constructor, uses the large group. An index
 * that is not listed in the chosen group throws AssertionError.
 */
public final class ServiceFactory implements ComponentProvider {
  public final int mode;
  public final ServiceContainer container;
  public final int index;

  public ServiceFactory(ServiceContainer container, ModuleScope key, int index, int mode) {
    this.mode = mode;
    this.container = container;
    this.index = index;
  }

  /**
   * Cases that call a constructor return a new object on every call. Sharing of a dependency is
   * decided by the provider it is fetched through, not here.
   */
  @Override
  public Object get() {
    switch (mode) {
      case 0: {
        ApplicationModule applicationModule = container.applicationModule;
        Object instance;
        switch (index) {
          case 0:
            instance = new ViewState();
            break;
          case 1: {
            // All dependencies are fetched before any check, so a failing provider throws before a
            // null value is reported.
            MangaRepository repository = (MangaRepository) container.contentRepositoryProvider.get();
            SeriesDao dao = (SeriesDao) container.seriesDaoProvider.get();
            ChapterDao series = (ChapterDao) container.chapterDaoProvider.get();
            // Each label names the value being checked and should stay in step with that
            // parameter.
            NullChecks.checkNotNullParameter(repository, "repository");
            NullChecks.checkNotNullParameter(dao, "dao");
            NullChecks.checkNotNullParameter(series, "series");
            instance = new SeriesLibrary(repository, dao, series);
            break;
          }
          case 2: {
            // The context is passed on without a null check.
            Context context = applicationModule.context;
            DatabaseHelper helper = (DatabaseHelper) container.databaseHelperProvider.get();
            NullChecks.checkNotNullParameter(helper, "helper");
            instance = new DatabaseService(context, helper);
            break;
          }
          case 3:
            instance = new LocalStore(applicationModule.context);
            break;
          case 4: {
            SeriesDao dao = (SeriesDao) container.seriesDaoProvider.get();
            Context context = applicationModule.context;
            NullChecks.checkNotNullParameter(dao, "dao");
            instance = new SeriesStore(dao, context);
            break;
          }
          default:
            throw new AssertionError(index);
        }
        return instance;
      }
      case 1: {
        Object instance;
        switch (index) {
          case 0: {
            NetworkClient client = (NetworkClient) container.networkClientProvider.get();
            // As in the other cases, the context is taken straight from the module and is not
            // checked.
            Context context = container.applicationModule.context;
            AuthSession auth = (AuthSession) container.authSessionProvider.get();
            AnalyticsManager manager = (AnalyticsManager) container.analyticsManagerProvider.get();
            NullChecks.checkNotNullParameter(client, "client");
            NullChecks.checkNotNullParameter(auth, "auth");
            NullChecks.checkNotNullParameter(manager, "analyticsManager");
            instance = new AccountService(client, context, auth, manager);
            break;
          }
          case 1: {
            NetworkClient client = (NetworkClient) container.networkClientProvider.get();
            NullChecks.checkNotNullParameter(client, "client");
            instance = new ClientApi(client);
            break;
          }
          case 2: {
            NetworkClient client = (NetworkClient) container.networkClientProvider.get();
            NullChecks.checkNotNullParameter(client, "client");
            instance = new ClientService(client);
            break;
          }
          default:
            throw new AssertionError(index);
        }
        return instance;
      }
      default: {
        Object instance;
        ApplicationModule applicationModule = container.applicationModule;
        switch (index) {
          case 0: {
            CrashlyticsWrapper crashlytics = (CrashlyticsWrapper) container.crashlyticsProvider.get();
            NullChecks.checkNotNullParameter(crashlytics, "crashlytics");
            instance = new ErrorReporter(crashlytics);
            break;
          }
          case 1:
            // Comes from getInstance and needs nothing from the container.
            instance = CrashlyticsWrapper.getInstance();
            break;
          case 2: {
            SharedPreferences prefs = (SharedPreferences) container.preferencesProvider.get();
            NullChecks.checkNotNullParameter(prefs, "prefs");
            AuthSession session = new AuthSession(prefs);
            instance = session;
            break;
          }
          case 3: {
            // The file name must stay spelled exactly as it is, because another name opens a
            // different file and earlier values are lost. Mode 0 is MODE_PRIVATE.
            instance = applicationModule.context.getSharedPreferences("AUTH_PREFRENCES", 0);
            NullChecks.checkNotNullValue(instance, "getSharedPreferences(...)");
            break;
          }
          case 4: {
            BillingManager billing = (BillingManager) container.billingManagerProvider.get();
            NullChecks.checkNotNullParameter(billing, "billing");
            BillingClient billingClient = new BillingClient(billing);
            instance = billingClient;
            break;
          }
          case 5: {
            Context context = applicationModule.context;
            ErrorReporter errorReporter = (ErrorReporter) container.errorReporterProvider.get();
            MangaRepository repository = (MangaRepository) container.contentRepositoryProvider.get();
            NullChecks.checkNotNullParameter(errorReporter, "errorReportingProvider");
            NullChecks.checkNotNullParameter(repository, "repository");
            // The module context must be a VizApp, and any other Context fails here with
            // ClassCastException.
            BillingManager manager = new BillingManager((VizApp) context, errorReporter, repository);

            instance = manager;
            break;
          }
          case 6: {
            // Same VizApp requirement as the BillingManager case.
            MangaRepository store = new MangaRepository((VizApp) applicationModule.context);
            instance = store;
            break;
          }
          case 7: {
            Context appContext = applicationModule.context;
            SharedPreferences prefs = (SharedPreferences) container.preferencesProvider.get();
            NullChecks.checkNotNullParameter(prefs, "prefs");
            GeoStore geo = new GeoStore();

            // The put is skipped when prefs already holds the key, so an existing value is kept.
            if (!prefs.contains("legacy_geo")) {
              BitmapUtils.putBoolean(appContext, "legacy_geo", true);
            }

            instance = geo;
            break;
          }
          case 8:
            instance = new CacheStore(applicationModule.context);
            break;
          case 9: {
            Context context = applicationModule.context;
            AnalyticsManager manager = (AnalyticsManager) container.analyticsManagerProvider.get();
            NetworkClient network = (NetworkClient) container.networkClientProvider.get();
            PrefsStore prefs = (PrefsStore) container.prefsStoreProvider.get();
            ErrorReporter reporter = (ErrorReporter) container.errorReporterProvider.get();
            PackageInfoProvider info = (PackageInfoProvider) container.resourcesProvider.get();
            NullChecks.checkNotNullParameter(manager, "analyticsManager");
            NullChecks.checkNotNullParameter(network, "networkClient");
            NullChecks.checkNotNullParameter(prefs, "prefs");
            NullChecks.checkNotNullParameter(reporter, "errorReporter");
            NullChecks.checkNotNullParameter(info, "resources");
            ConsentManager consent = new ConsentManager(context, manager, network, prefs, reporter, info);

            instance = consent;
            break;
          }
          case 10: {
            Context context = applicationModule.context;
            ErrorReporter errorReporter = (ErrorReporter) container.errorReporterProvider.get();
            FirebaseAnalytics firebase = (FirebaseAnalytics) container.firebaseAnalyticsProvider.get();
            CrashlyticsWrapper crashlytics = (CrashlyticsWrapper) container.crashlyticsProvider.get();
            NullChecks.checkNotNullParameter(errorReporter, "errorReporter");
            NullChecks.checkNotNullParameter(firebase, "firebaseAnalytics");
            NullChecks.checkNotNullParameter(crashlytics, "crashlytics");
            AnalyticsManager manager = new AnalyticsManager(context, errorReporter, firebase, crashlytics);

            instance = manager;
            break;
          }
          case 11:
            // FirebaseAnalytics returns its shared instance for the context, and the check rejects
            // null.
            instance = FirebaseAnalytics.getInstance(applicationModule.context);
            NullChecks.checkNotNullValue(instance, "getInstance(...)");
            break;
          case 12: {
            Context context = applicationModule.context;
            PackageInfoProvider info = (PackageInfoProvider) container.resourcesProvider.get();
            ErrorReporter errorReporter = (ErrorReporter) container.errorReporterProvider.get();
            NullChecks.checkNotNullParameter(info, "resources");
            NullChecks.checkNotNullParameter(errorReporter, "reporter");

            NetworkClient client = new NetworkClient(context, info, errorReporter);

            instance = client;
            break;
          }
          case 13: {
            PackageInfoProvider store = new PackageInfoProvider(applicationModule.context);
            instance = store;
            break;
          }
          case 14:
            instance = new PrefsStore(applicationModule.context);
            break;
          case 15: {
            // The DAO is taken from the database that databaseProvider supplies, and checkNotNull
            // rejects a null DAO. Index 17 does the same for chapters.
            LocalDatabase database = (LocalDatabase) container.databaseProvider.get();
            NullChecks.checkNotNullParameter(database, "database");
            instance = database.getSeriesDao();
            ProvidesChecks.checkNotNull(instance);
            break;
          }
          case 16:
            // Both DAO cases reach the database through databaseProvider, which this index serves.
            instance = LocalDatabase.sharedConfig.getInstance(applicationModule.context);
            break;
          case 17: {
            LocalDatabase database = (LocalDatabase) container.databaseProvider.get();
            NullChecks.checkNotNullParameter(database, "database");
            instance = database.getChapterDao();
            ProvidesChecks.checkNotNull(instance);
            break;
          }
          case 18: {
            Context context = applicationModule.context;
            MangaRepository repository = (MangaRepository) container.contentRepositoryProvider.get();
            BillingClient billing = (BillingClient) container.billingClientProvider.get();
            NullChecks.checkNotNullParameter(repository, "repository");
            NullChecks.checkNotNullParameter(billing, "billing");
            instance = new DatabaseHelper(context, repository, billing);

            break;
          }
          case 19:
            instance = new ReviewManager();
            break;
          case 20: {
            MangaRepository repository = (MangaRepository) container.contentRepositoryProvider.get();
            Context context = applicationModule.context;
            NullChecks.checkNotNullParameter(repository, "repository");
            instance = new BookmarkStore(repository, context);

            break;
          }

          case 21:
            instance = new AdManager(applicationModule.context);
            break;
          case 22: {
            Context context = applicationModule.context;
            RemoteConfig remote = (RemoteConfig) container.remoteConfigManagerProvider.get();
            NullChecks.checkNotNullParameter(remote, "remoteConfig");
            RemoteConfigHelper helper = new RemoteConfigHelper(context, remote);

            instance = helper;
            break;
          }
          case 23: {
            FirebaseConfig firebase = (FirebaseConfig) container.firebaseConfigProvider.get();
            PrefsStore prefs = (PrefsStore) container.prefsStoreProvider.get();
            NullChecks.checkNotNullParameter(firebase, "remote");
            NullChecks.checkNotNullParameter(prefs, "prefs");
            RemoteConfig store = new RemoteConfig(firebase, prefs);

            instance = store;
            break;
          }

          case 24: {
            // The returned instance is the registry's "firebase" config. It is returned whether or
            // not loading the defaults below succeeds.
            FirebaseConfig config = ((RemoteConfigRegistry) AppRegistry.getDefault().get(RemoteConfigRegistry.class)).get("firebase");
            instance = config;
            NullChecks.checkNotNullValue(instance, "getInstance()");
            Context context = config.context;
            Map<String, String> defaultsMap = new HashMap<>();

            // XML errors are logged and not rethrown. Entries completed before the error stay in
            // the map and are still stored.
            try {
              Resources resources = context.getResources();

              // With no resources the map stays empty, and an empty defaults set is still built
              // and stored.
              if (resources == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
              } else {
                XmlPullParser parser = resources.getXml(R.xml.remote_config_defaults);
                String currentEntityKey = null;
                String currentEntityValue = null;
                String currentTag = null;

                // Key and value text is remembered until the closing entry tag. For example,
                // <entry><key>a</key><value>b</value></entry> gives "a" -> "b". A repeated key
                // keeps its last value.
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                  if (eventType == XmlPullParser.START_TAG) {
                    currentTag = parser.getName();
                  } else if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("entry")) {
                      // The entry is added only when both key and value were seen; otherwise it is
                      // dropped with a warning.
                      if (currentEntityKey != null && currentEntityValue != null) {
                        defaultsMap.put(currentEntityKey, currentEntityValue);
                      } else {
                        Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                      }

                      // Cleared so that a key or value never carries over into the next entry.
                      currentEntityKey = null;
                      currentEntityValue = null;
                    }

                    // Reset on every end tag so that text after a closing tag is not taken as a
                    // key or value.
                    currentTag = null;
                  } else if (eventType == XmlPullParser.TEXT && currentTag != null) {
                    switch (currentTag) {
                      case "key":
                        currentEntityKey = parser.getText();
                        break;
                      case "value":
                        currentEntityValue = parser.getText();
                        break;
                      default:
                        Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                    }
                  }
                }
              }
            } catch (XmlPullParserException | IOException e) {
              Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
            }

            ConfigDefaults defaults;
            try {
              ConfigDefaultsBuilder configDefaultsBuilder = ConfigDefaults.newBuilder();
              JSONObject defaultsAsJson = new JSONObject(defaultsMap);
              configDefaultsBuilder.values = defaultsAsJson;
              defaults = configDefaultsBuilder.build();
            } catch (JSONException e) {
              Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
              Tasks.forResult(null);
              break;
            }

            // The defaults are stored asynchronously. The listener runs on InlineExecutor once put
            // succeeds, and get() does not wait for it.
            Task task = config.defaultsStore.put(defaults);
            task.onSuccessTask(InlineExecutor.INSTANCE, new TaskListener(21));

            break;
          }

          case 25:
            instance = new SessionTracker();
            break;
          case 26:
            instance = new ExportHelper();
            break;
          case 27:
            instance = new AuthWrapper(applicationModule.context);
            break;
          case 28: {
            Context context = applicationModule.context;
            ErrorReporter errorReporter = (ErrorReporter) container.errorReporterProvider.get();
            PackageInfoProvider info = (PackageInfoProvider) container.resourcesProvider.get();
            BillingClient billing = (BillingClient) container.billingClientProvider.get();
            NullChecks.checkNotNullParameter(errorReporter, "errorReporter");
            NullChecks.checkNotNullParameter(info, "resources");
            NullChecks.checkNotNullParameter(billing, "billing");
            SubscriptionRepository repository = new SubscriptionRepository(context, errorReporter, info, billing);

            instance = repository;
            break;
          }
          case 29: {
            Context context = applicationModule.context;
            MangaRepository repository = (MangaRepository) container.contentRepositoryProvider.get();
            BillingClient billing = (BillingClient) container.billingClientProvider.get();
            NullChecks.checkNotNullParameter(repository, "repository");
            NullChecks.checkNotNullParameter(billing, "billing");
            ProfileManager service = new ProfileManager(context, repository, billing);

            instance = service;
            break;
          }
          default:
            throw new AssertionError(index);
        }
        return instance;
      }
    }
  }

  public ServiceFactory(ServiceContainer container, int index) {
    this.mode = 2;
    this.container = container;
    this.index = index;
  }
}
