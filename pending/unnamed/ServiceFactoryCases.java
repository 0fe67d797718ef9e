// Cases of unnamed/ServiceFactory.java whose products nothing in the build asks the container
// for yet, kept here out of the build. A screen that needs one moves it back into ServiceFactory.

  public ServiceFactory(ServiceContainer container, ModuleScope key, int index, int mode) {
    // mode selects the outer switch and index selects the case inside it, so together they decide
    // which product a call builds.
    this.mode = mode;
    this.container = container;
    this.index = index;
  }

      /**
       * Every call builds a new object with new or through the providers. Nothing in this method
       * caches a result between calls.
       */
      case 0: {
        // Read once for this mode. Cases 2 to 4 take their context from it.
        ApplicationModule applicationModule = container.applicationModule;
        Object instance;
        switch (index) {
          // ViewState needs no dependencies.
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
            // The constructor takes the three dependencies in the order they were fetched and
            // checked.
            instance = new SeriesLibrary(repository, dao, series);
            break;
          }
          case 2: {
            // The context is passed on without a null check.
            Context context = applicationModule.context;
            // helper is fetched and checked, but context is passed on without a check.
            DatabaseHelper helper = (DatabaseHelper) container.databaseHelperProvider.get();
            NullChecks.checkNotNullParameter(helper, "helper");
            instance = new DatabaseService(context, helper);
            break;
          }
          case 3:
            // LocalStore needs only the application context.
            instance = new LocalStore(applicationModule.context);
            break;
          case 4: {
            // The DAO is fetched before the context is read, so a failing provider throws before
            // anything is built.
            SeriesDao dao = (SeriesDao) container.seriesDaoProvider.get();
            Context context = applicationModule.context;
            NullChecks.checkNotNullParameter(dao, "dao");
            instance = new SeriesStore(dao, context);
            break;
          }
          default:
            // Only indexes 0 to 4 are valid for this mode. For example, index 5 throws
            // AssertionError carrying 5.
            throw new AssertionError(index);
        }
        return instance;
      }
      /**
       * Each case in this mode calls networkClientProvider.get() itself, so each service gets
       * whatever client that provider hands out on that call.
       */
      case 1: {
        Object instance;
        switch (index) {
          case 0: {
            NetworkClient client = (NetworkClient) container.networkClientProvider.get();
            // As in the other cases, the context is taken straight from the module and is not
            // checked.
            Context context = container.applicationModule.context;
            // All three providers are read before any check, the same fetch-then-check order used
            // in mode 0.
            AuthSession auth = (AuthSession) container.authSessionProvider.get();
            AnalyticsManager manager = (AnalyticsManager) container.analyticsManagerProvider.get();
            NullChecks.checkNotNullParameter(client, "client");
            NullChecks.checkNotNullParameter(auth, "auth");
            NullChecks.checkNotNullParameter(manager, "analyticsManager");
            // The label for manager is analyticsManager, which matches the constructor parameter
            // and not the local name.
            instance = new AccountService(client, context, auth, manager);
            break;
          }
          case 1: {
            NetworkClient client = (NetworkClient) container.networkClientProvider.get();
            NullChecks.checkNotNullParameter(client, "client");
            // ClientApi and ClientService each take only the client.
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
            // Only indexes 0 to 2 are valid here. Index 3 or above throws AssertionError with that
            // index.
            throw new AssertionError(index);
        }
        return instance;
      }

          case 4: {
            // The billing manager is fetched and checked before the wrapper is built.
            BillingManager billing = (BillingManager) container.billingManagerProvider.get();
            NullChecks.checkNotNullParameter(billing, "billing");
            BillingClient billingClient = new BillingClient(billing);
            // The local is assigned to instance unchanged, so the result is the BillingClient just
            // built.
            instance = billingClient;
            break;
          }
          case 8:
            /**
             * CacheStore needs only the application context.
             */
            instance = new CacheStore(applicationModule.context);
            break;
          case 15: {
            // The DAO is taken from the database that databaseProvider supplies, and checkNotNull
            // rejects a null DAO. Index 17 does the same for chapters.
            LocalDatabase database = (LocalDatabase) container.databaseProvider.get();
            NullChecks.checkNotNullParameter(database, "database");
            instance = database.getSeriesDao();
            // instance is already assigned, but the check throws before break, so this case never
            // returns a null DAO.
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
            // As in index 15, a null chapter DAO throws here and is never returned.
            ProvidesChecks.checkNotNull(instance);
            break;
          }
          case 18: {
            Context context = applicationModule.context;
            // DatabaseHelper needs the repository and the billing client. Both are fetched before
            // either is checked.
            MangaRepository repository = (MangaRepository) container.contentRepositoryProvider.get();
            BillingClient billing = (BillingClient) container.billingClientProvider.get();
            NullChecks.checkNotNullParameter(repository, "repository");
            NullChecks.checkNotNullParameter(billing, "billing");
            // The context goes in unchecked, and the repository and billing client go in only
            // after their checks.
            instance = new DatabaseHelper(context, repository, billing);

            break;
          }
          case 19:
            /**
             * ReviewManager, SessionTracker and ExportHelper take no arguments, so they cannot
             * fail on a missing dependency.
             */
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
            /**
             * AdManager and AuthWrapper are built from the application context alone.
             */
            instance = new AdManager(applicationModule.context);
            break;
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
            // The object cast to PackageInfoProvider comes from resourcesProvider. Its check
            // label, resources, matches the constructor parameter and not the local name.
            PackageInfoProvider info = (PackageInfoProvider) container.resourcesProvider.get();
            BillingClient billing = (BillingClient) container.billingClientProvider.get();
            NullChecks.checkNotNullParameter(errorReporter, "errorReporter");
            NullChecks.checkNotNullParameter(info, "resources");
            NullChecks.checkNotNullParameter(billing, "billing");
            // All four dependencies are passed in fetch order, the context unchecked and the rest
            // after their checks.
            SubscriptionRepository repository = new SubscriptionRepository(context, errorReporter, info, billing);

            instance = repository;
            break;
          }
          case 29: {
            Context context = applicationModule.context;
            // Same dependency set and order as index 18, built here into a ProfileManager.
            MangaRepository repository = (MangaRepository) container.contentRepositoryProvider.get();
            BillingClient billing = (BillingClient) container.billingClientProvider.get();
            NullChecks.checkNotNullParameter(repository, "repository");
            NullChecks.checkNotNullParameter(billing, "billing");
            // Arguments follow the same order as DatabaseHelper: context, repository, billing.
            ProfileManager service = new ProfileManager(context, repository, billing);

            instance = service;
            break;
          }
