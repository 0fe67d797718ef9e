package unnamed

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Tracking consent. Consent is asked for only where the consent service applies, and no consent
 * service is reachable from this build, so it never applies.
 */
class ConsentManagementUseCaseImpl(
    val context: Context,
    val analyticsManager: AnalyticsManager,
    val networkClient: NetworkClient,
    val prefs: PrefsStore,
    val errorReporter: ErrorReporter,
    val resources: PackageInfoProvider
) : ConsentManagementUseCase {

    val isEnabled: Boolean = false

    override val consentState = MutableStateFlow(0)

    override fun isConsentRequired(): Boolean = isEnabled
}
