/*
 * Answers consent questions from the consent SDK created with this object, reading its
 * applicability and status afresh on each call.
 */
package unnamed

import android.content.Context
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Tracking consent, as the consent SDK answers: enabled where consent applies, and required there
 * until the user has answered.
 */
class ConsentManagementUseCaseImpl(
    val context: Context,
    val analyticsManager: AnalyticsManager,
    val networkClient: NetworkClient,
    val prefs: PrefsStore,
    val errorReporter: ErrorReporter,
    val resources: PackageInfoProvider
) : ConsentManagementUseCase {

    val isEnabled: Boolean get() = oneTrustSdk.isConsentApplicable()

    @JvmField
    val oneTrustSdk = OTPublishersHeadlessSDK(context)

    /**
     * Must stay below oneTrustSdk, because initializers run in order and its status is read once
     * here as the flow's first value.
     */
    override val consentState = MutableStateFlow(oneTrustSdk.consentStatus)

    override fun isConsentRequired(): Boolean = isEnabled && oneTrustSdk.consentStatus == -1
}
