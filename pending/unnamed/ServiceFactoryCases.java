// Cases of unnamed/ServiceFactory.java whose products nothing in the build asks the container
// for yet, kept here out of the build. A screen that needs one moves it back into ServiceFactory.

  public ServiceFactory(ServiceContainer container, ModuleScope key, int index, int mode) {
    this.mode = mode;
    this.container = container;
    this.index = index;
  }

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

          case 4: {
            BillingManager billing = (BillingManager) container.billingManagerProvider.get();
            NullChecks.checkNotNullParameter(billing, "billing");
            BillingClient billingClient = new BillingClient(billing);
            instance = billingClient;
            break;
          }
          case 8:
            instance = new CacheStore(applicationModule.context);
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
