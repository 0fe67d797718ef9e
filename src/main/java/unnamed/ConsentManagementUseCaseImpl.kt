package unnamed

import android.content.Context
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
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

    @JvmField
    val oneTrustSdk = OTPublishersHeadlessSDK(context)

    override val consentState = MutableStateFlow(0)

    override fun isConsentRequired(): Boolean = isEnabled
}
