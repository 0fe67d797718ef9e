/*
 * Runs suspended work for a HomeActivity, with the subclass choosing what run does. Each
 * LifecycleJob wraps an inner job. repeatOnLifecycle starts that job's run whenever the activity
 * reaches the state and cancels it when the activity falls below it. As a result, consent
 * collection runs only while the activity is resumed, and navigation events are handled only while
 * it is started.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixlator.android.vizmangalib.activities.HomeActivity
import kotlinx.coroutines.flow.collectLatest

/**
 * Coroutine work that [HomeActivity] runs on its lifecycle: consent updates while resumed,
 * view model events while started.
 */
abstract class HomeStartupJob(
    val activity: HomeActivity
) {

    suspend fun run() {
        // With no else branch, a subclass outside these three makes run return at once.
        when(this) {
            is LifecycleJob -> activity.repeatOnLifecycle(state) {
                job.run()
            }
            is ConsentJob -> {
                activity.consentManagementUseCase.consentState
                    .collectLatest {
                        activity.showConsentPopupIfNeeded()
                    }
            }
            is IntentJob -> {
                activity.intentViewModel.events.collect {
                    activity.handleNavigation(it)
                }
            }
        }
    }


    class ConsentJob(
        activity: HomeActivity
    ) : HomeStartupJob(activity)

    class IntentJob(
        activity: HomeActivity
    ) : HomeStartupJob(activity)

    open class LifecycleJob(
        val state: Lifecycle.State,
        val job: HomeStartupJob,
        activity: HomeActivity
    ) : HomeStartupJob(activity) {
        class RepeatOnResume(
            activity: HomeActivity
        ) : LifecycleJob(
            Lifecycle.State.RESUMED,
            ConsentJob(activity),
            activity
        )
        class RepeatOnStarted(
            activity: HomeActivity
        ) : LifecycleJob(
            Lifecycle.State.STARTED,
            IntentJob(activity),
            activity
        )
    }
}
