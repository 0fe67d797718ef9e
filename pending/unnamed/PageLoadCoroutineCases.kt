// The branch of unnamed/PageLoadCoroutine.kt for its other modes, kept out of the build: the
// consent SDK's own task (its Helper.c and FetchPageCoroutine), which nothing in the app runs.
// In run(scope, result), after modes 0 and 1:

package unnamed

import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

            else -> {
                // Run one async task per id and wait for all of them
                val chapterIds = first as List<String>
                // All casts run before any task starts, so a wrong type for the helper, language
                // or SDK fails here, not inside a task.
                val helper = second as com.lansano.otpublishers.headless.Internal.Helper.c
                val language = third as String
                val sdk = fourth as OTPublishersHeadlessSDK
                // Results follow the order of chapterIds, and an empty list gives an empty result.
                // awaitAll throws if any task fails.
                return chapterIds.map { chId ->
                    scope.async {
                        // Each task copies the SDK, the language and its own id into locals. Every
                        // task gets the same SDK and helper instances, and each builds its own
                        // FetchPageCoroutine.
                        val otPublishersHeadlessSDK = sdk
                        val chapterIdValue = chId
                        val lang = language
                        // The value of run() becomes the task's result. Tasks started with async
                        // on scope can run at the same time, and their finishing order does not
                        // change the result order.
                        FetchPageCoroutine(otPublishersHeadlessSDK, helper, chapterIdValue, lang).run()
                    }
                }.awaitAll()
            }
