/*
 * Builds the app's view models by hand from the dependency container that VizApp generates. The
 * activity factory matches the requested class exactly and builds it from the container's
 * providers; any other class goes to the given default factory. The fragment factory first handles
 * the view models that need the fragment's arguments and defers everything else to an activity
 * factory built for the fragment's activity. Both factories need the application to be a VizApp
 * whose component is an AppComponent. The fragment factory can only be made while the fragment is
 * attached.
 */
package unnamed

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.auth.FirebaseAuth
import com.ixlator.android.vizmangalib.VizApp
import com.ixlator.android.vizmangalib.mangadetail.viewmodel.MangaDetailViewModel
import com.ixlator.android.vizmangalib.account.register.viewmodel.RegisterViewModel
import com.ixlator.android.vizmangalib.carousel.viewmodel.AdCarouselViewModel
import com.ixlator.android.vizmangalib.login.viewmodel.LoginViewModel
import com.ixlator.android.vizmangalib.promo.model.PromoViewModel
import com.ixlator.android.vizmangalib.subscribe.viewmodel.SubscribeViewModel
import com.ixlator.android.vizmangalib.viewmodels.HomeScrollerRecommendedSeriesVM
import com.ixlator.android.vizmangalib.viewmodels.HomeScrollerTaggedSeriesVM
import com.ixlator.android.vizmangalib.viewmodels.SeriesListVM
import com.ixlator.android.vizmangalib.viewmodels.SeriesViewVM

/**
 * Builds the view models that take constructor arguments from the app's container, as Hilt's
 * view-model factory would; the others go to the given default factory.
 */
object ViewModelFactories {

    @JvmStatic
    fun getActivityFactory(activity: ComponentActivity, delegate: ViewModelProvider.Factory): ViewModelProvider.Factory {
        // The component is looked up once per factory and reused for every view model that factory
        // creates.
        val component = (activity.application as VizApp).generatedComponent() as AppComponent
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The repository and remote config are fetched on each create call and passed to
                // whichever of the models below need them.
                val repository = component.contentRepositoryProvider.get() as MangaRepository
                val remoteConfig = component.remoteConfigManagerProvider.get() as RemoteConfig
                // Classes are compared for equality, so a subclass of a listed view model falls
                // through to the delegate.
                return when (modelClass) {
                    HomeFeedViewModel::class.java -> HomeFeedViewModel(repository, GenreUseCase(repository))
                    PromoViewModel::class.java -> PromoViewModel(PromoUseCase())
                    ChapterFeedViewModel::class.java -> ChapterFeedViewModel(repository)
                    HomeScrollerRecommendedSeriesVM::class.java -> HomeScrollerRecommendedSeriesVM(repository)
                    HomeScrollerTaggedSeriesVM::class.java -> HomeScrollerTaggedSeriesVM(repository)
                    // The resources and settings providers are cast to different types for
                    // different models, so the object each provider returns must implement all of
                    // those types or the cast throws.
                    SettingsViewModelImpl::class.java -> SettingsViewModelImpl(component.resourcesProvider.get() as ResourceProvider,
                        component.settingsProvider.get() as AuthManager, component.consentManagementProvider.get() as ConsentManagementUseCase)
                    ContinueReadingViewModel::class.java -> ContinueReadingViewModel(repository)
                    MangaDetailViewModel::class.java -> MangaDetailViewModel(repository)
                    AccountViewModel::class.java -> AccountViewModel(AccountUseCase(activity.application),
                        component.errorReporterProvider.get() as ErrorReporter, component.resourcesProvider.get() as AndroidResources,
                        component.settingsProvider.get() as AuthManager, FirebaseAuth.getInstance())
                    RegisterViewModel::class.java -> RegisterViewModel(RegisterUseCase(activity.application),
                        AccountUseCase(activity.application), component.resourcesProvider.get() as AndroidResources,
                        component.errorReporterProvider.get() as ErrorReporter)
                    LoginViewModel::class.java -> LoginViewModel(AccountUseCase(activity.application),
                        component.errorReporterProvider.get() as ErrorReporter, component.resourcesProvider.get() as ResourceProvider)
                    // Both subscription view models get a new repository from
                    // subscriptionRepository, and each gets its own AuthWrapper.
                    SubscribeViewModel::class.java -> SubscribeViewModel(subscriptionRepository(component),
                        component.settingsProvider.get() as AuthManager, AuthWrapper(activity.application), remoteConfig)
                    VmSubscriptionViewModel::class.java -> VmSubscriptionViewModel(subscriptionRepository(component),
                        component.settingsProvider.get() as AuthManager, AuthWrapper(activity.application), remoteConfig)
                    AdCarouselViewModel::class.java -> AdCarouselViewModel(CarouselImagesUseCase(remoteConfig))
                    // One SeriesRepository is shared between the view model and its use case, so
                    // both work from the same instance.
                    SeriesViewVM::class.java -> SeriesRepository(activity.application).let { series ->
                        SeriesViewVM(series, SeriesUseCase(activity.application, series), remoteConfig)
                    }
                    else -> delegate.create(modelClass)
                } as T
            }
        }
    }

    /**
     * Builds a new repository on every call, from the application module's context and the billing
     * manager's client.
     */
    private fun subscriptionRepository(component: AppComponent): SubscriptionRepository {
        val context = component.applicationModule.context
        return SubscriptionRepository(context, component.errorReporterProvider.get() as ErrorReporter,
            component.resourcesProvider.get() as PackageInfoProvider, (component.billingProvider.get() as BillingManager).client)
    }

    /**
     * A fragment's view models come from the same container as its activity's; those that read
     * saved state see the fragment's arguments as it.
     */
    @JvmStatic
    fun getFragmentFactory(fragment: Fragment, delegate: ViewModelProvider.Factory): ViewModelProvider.Factory {
        // requireActivity throws if the fragment is not attached, so this factory must be made
        // after attachment.
        val app = fragment.requireActivity().application as VizApp
        val component = app.generatedComponent() as AppComponent
        // Anything not built here falls back to this activity factory, and through it to the
        // delegate.
        val activityFactory = getActivityFactory(fragment.requireActivity(), delegate)
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val arguments = fragment.arguments
                // The handle copies the arguments as they are at create time: arguments {"tag":
                // "x"} give a handle with key tag, and no arguments give an empty handle.
                val savedState = SavedStateHandle(arguments?.keySet()?.associateWith { arguments.get(it) } ?: emptyMap())
                return when (modelClass) {
                    // The favorites lookup is passed as a function, so SeriesListVM reads the
                    // signed-in user's favorites each time it calls that function.
                    SeriesListVM::class.java -> SeriesListVM(
                        SeriesListUseCase(app, UserDataStore::favoriteSeriesIds), savedState,
                        component.settingsProvider.get() as AuthManager, component.resourcesProvider.get() as PackageInfoProvider,
                        SeriesQueryUseCase(app, component.prefsStoreProvider.get() as PrefsStore)
                    )
                    else -> activityFactory.create(modelClass)
                } as T
            }
        }
    }
}
