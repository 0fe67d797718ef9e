/*
 * Builds and returns one object per get() call, chosen by index, and takes its dependencies from
 * the container's providers and from the application context held by its applicationModule. The
 * switch on mode has only a default branch, so the mode value does not change the result. Most
 * indexes construct a new object on every call, while 1, 11 and 24 return the Firebase library's
 * shared instances. Index 24 also reads an XML resource of key/value defaults and passes them to
 * Remote Config before returning. Indexes without a case, such as 4, 8 or 15, throw
 * AssertionError.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixlator.android.R;
import com.ixlator.android.vizmangalib.VizApp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds the dependency picked by mode and index. Modes 0 and 1 choose from small groups (kept out
 * of the build in pending/unnamed/ServiceFactoryCases.java until a screen needs them). Any other
 * mode, including the 2 set by the two-argument constructor, uses the large group. An index that
 * is not listed in the chosen group throws AssertionError.
 */
public final class ServiceFactory implements Provider<Object> {
  /**
   * Read only by the switch in get(), whose single default branch accepts every value.
   */
  public final int mode;
  /**
   * Supplies the other providers and the applicationModule whose context several cases need.
   */
  public final AppComponent container;
  /**
   * Picks the object built by get(). It is fixed at construction, so one factory always builds the
   * same kind of object.
   */
  public final int index;


  /**
   * Holds no cache, so each call repeats the construction for its index and pulls dependencies
   * from the providers again.
   */
  @Override
  public Object get() {
    switch (mode) {
      default: {
        Object instance;
        ApplicationModule applicationModule = container.applicationModule;
        switch (index) {
          // Gets crashlytics from the container's provider, not from getInstance directly, and
          // wraps it in an ErrorReporter.
          case 0: {
            FirebaseCrashlytics crashlytics = (FirebaseCrashlytics) container.crashlyticsProvider.get();
            Intrinsics.checkNotNullParameter(crashlytics, "crashlytics");
            instance = new ErrorReporter(crashlytics);
            break;
          }
          case 1:
            instance = FirebaseCrashlytics.getInstance();
            break;
          case 2: {
            // The SharedPreferences come from preferencesProvider; this case does not open a file
            // itself.
            SharedPreferences prefs = (SharedPreferences) container.preferencesProvider.get();
            Intrinsics.checkNotNullParameter(prefs, "prefs");
            AuthManager session = new AuthManager(prefs);
            instance = session;
            break;
          }
          case 3: {
            // The file name must stay spelled exactly as it is, because another name opens a
            // different file and earlier values are lost.
            instance = applicationModule.context.getSharedPreferences("AUTH_PREFRENCES", Context.MODE_PRIVATE);
            Intrinsics.checkNotNullExpressionValue(instance, "getSharedPreferences(...)");
            break;
          }
          // The context is cast to VizApp, so an application context of any other type fails here
          // with ClassCastException.
          case 5: {
            Context context = applicationModule.context;
            ErrorReporter errorReporter = (ErrorReporter) container.errorReporterProvider.get();
            MangaRepository repository = (MangaRepository) container.contentRepositoryProvider.get();
            Intrinsics.checkNotNullParameter(errorReporter, "errorReportingProvider");
            Intrinsics.checkNotNullParameter(repository, "repository");
            BillingManager manager = new BillingManager((VizApp) context, errorReporter, repository);

            instance = manager;
            break;
          }
          case 6: {
            // Uses the same VizApp cast as case 5.
            MangaRepository store = new MangaRepository((VizApp) applicationModule.context);
            instance = store;
            break;
          }
          case 7: {
            Context appContext = applicationModule.context;
            SharedPreferences prefs = (SharedPreferences) container.preferencesProvider.get();
            Intrinsics.checkNotNullParameter(prefs, "prefs");
            GeoStore geo = new GeoStore();

            // Writes the flag only when the key is absent, so a value that is already stored, even
            // false, is kept across calls.
            if (!prefs.contains("legacy_geo")) {
              PrefUtils.putBoolean(appContext, "legacy_geo", true);
            }

            instance = geo;
            break;
          }
          // Gets five dependencies from their providers, checks each with Intrinsics, and passes
          // them to ConsentManagementUseCaseImpl together with the context.
          case 9: {
            Context context = applicationModule.context;
            AnalyticsManager manager = (AnalyticsManager) container.analyticsManagerProvider.get();
            NetworkClient network = (NetworkClient) container.networkClientProvider.get();
            PrefsStore prefs = (PrefsStore) container.prefsStoreProvider.get();
            ErrorReporter reporter = (ErrorReporter) container.errorReporterProvider.get();
            PackageInfoProvider info = (PackageInfoProvider) container.resourcesProvider.get();
            Intrinsics.checkNotNullParameter(manager, "analyticsManager");
            Intrinsics.checkNotNullParameter(network, "networkClient");
            Intrinsics.checkNotNullParameter(prefs, "prefs");
            Intrinsics.checkNotNullParameter(reporter, "errorReporter");
            Intrinsics.checkNotNullParameter(info, "resources");
            ConsentManagementUseCaseImpl consent = new ConsentManagementUseCaseImpl(context, manager, network, prefs, reporter, info);

            instance = consent;
            break;
          }
          case 10: {
            Context context = applicationModule.context;
            ErrorReporter errorReporter = (ErrorReporter) container.errorReporterProvider.get();
            FirebaseAnalytics firebase = (FirebaseAnalytics) container.firebaseAnalyticsProvider.get();
            FirebaseCrashlytics crashlytics = (FirebaseCrashlytics) container.crashlyticsProvider.get();
            Intrinsics.checkNotNullParameter(errorReporter, "errorReporter");
            Intrinsics.checkNotNullParameter(firebase, "firebaseAnalytics");
            Intrinsics.checkNotNullParameter(crashlytics, "crashlytics");
            // The crashlytics here comes from crashlyticsProvider, the same source that case 0
            // uses.
            AnalyticsManager manager = new AnalyticsManager(context, errorReporter, firebase, crashlytics);

            instance = manager;
            break;
          }
          case 11:
            // Returns the library's instance for this context rather than a new object.
            instance = FirebaseAnalytics.getInstance(applicationModule.context);
            Intrinsics.checkNotNullExpressionValue(instance, "getInstance(...)");
            break;
          case 12: {
            Context context = applicationModule.context;
            PackageInfoProvider info = (PackageInfoProvider) container.resourcesProvider.get();
            ErrorReporter errorReporter = (ErrorReporter) container.errorReporterProvider.get();
            Intrinsics.checkNotNullParameter(info, "resources");
            Intrinsics.checkNotNullParameter(errorReporter, "reporter");

            // Needs the PackageInfoProvider that resourcesProvider returns; case 13 is where such
            // an object is built.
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
          case 22: {
            Context context = applicationModule.context;
            RemoteConfig remote = (RemoteConfig) container.remoteConfigManagerProvider.get();
            Intrinsics.checkNotNullParameter(remote, "remoteConfig");
            // Wraps the RemoteConfig obtained from remoteConfigManagerProvider; case 23 shows how
            // such a RemoteConfig is made.
            RemoteConfigHelper helper = new RemoteConfigHelper(context, remote);

            instance = helper;
            break;
          }
          case 23: {
            FirebaseRemoteConfig firebase = (FirebaseRemoteConfig) container.firebaseConfigProvider.get();
            PrefsStore prefs = (PrefsStore) container.prefsStoreProvider.get();
            Intrinsics.checkNotNullParameter(firebase, "remote");
            Intrinsics.checkNotNullParameter(prefs, "prefs");
            // Combines the Firebase Remote Config instance with the app's PrefsStore.
            RemoteConfig store = new RemoteConfig(firebase, prefs);

            instance = store;
            break;
          }

          case 24: {
            // The returned instance is the FirebaseRemoteConfig instance. It is returned whether or
            // not loading the defaults below succeeds.
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            instance = config;
            Intrinsics.checkNotNullExpressionValue(instance, "getInstance()");
            Context context = applicationModule.context;
            // Collects the defaults. It stays empty when resources are null, and it keeps the
            // entries already added if parsing fails partway.
            Map<String, String> defaultsMap = new HashMap<>();

            try {
              Resources resources = context.getResources();

              // With no resources, nothing is parsed, and an empty map is still passed to
              // setDefaultsAsync below.
              if (resources == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
              } else {
                XmlPullParser parser = resources.getXml(R.xml.remote_config_defaults);
                String currentEntityKey = null;
                String currentEntityValue = null;
                String currentTag = null;

                // Steps through the parser events until END_DOCUMENT. currentTag remembers the
                // most recently opened tag, so each TEXT event can be matched to the element it
                // belongs to.
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                  if (eventType == XmlPullParser.START_TAG) {
                    currentTag = parser.getName();
                  } else if (eventType == XmlPullParser.END_TAG) {
                    // A closing entry tag commits the pair. For example,
                    // <entry><key>a</key></entry> has no value, so it logs a warning and stores
                    // nothing. If a key repeats, put keeps the later value.
                    if (parser.getName().equals("entry")) {
                      if (currentEntityKey != null && currentEntityValue != null) {
                        defaultsMap.put(currentEntityKey, currentEntityValue);
                      } else {
                        Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                      }

                      // Clears both fields so the next entry cannot inherit a key or value from
                      // this one.
                      currentEntityKey = null;
                      currentEntityValue = null;
                    }

                    // Clearing the tag on every end tag means text between elements is ignored,
                    // because currentTag is null at that point.
                    currentTag = null;
                  } else if (eventType == XmlPullParser.TEXT && currentTag != null) {
                    // Only key and value text is kept. Text directly inside any other tag logs a
                    // warning and is dropped.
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
              // Only logs the error. The method still returns the config and passes on any entries
              // gathered before the failure.
              Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
            }

            // The defaults are stored asynchronously, and get() does not wait for them.
            config.setDefaultsAsync(defaultsMap);

            break;
          }

          // Unlisted indexes fail loudly, with the index as the error message.
          default:
            throw new AssertionError(index);
        }
        return instance;
      }
    }
  }

  /**
   * Sets mode to 2, which get() treats the same as any other mode.
   */
  public ServiceFactory(AppComponent container, int index) {
    this.mode = 2;
    this.container = container;
    this.index = index;
  }
}
