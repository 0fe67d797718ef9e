/*
 * Tells callers whether to ask for tracking consent and publishes the consent status as an Int
 * flow.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

/** Whether the user must be asked for tracking consent, and the consent state as it changes. */
interface ConsentManagementUseCase {
    val consentState: Flow<Int>

    fun isConsentRequired(): Boolean
}
