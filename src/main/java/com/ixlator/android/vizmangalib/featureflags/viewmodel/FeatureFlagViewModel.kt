/*
 * Shows the feature flags held by the use case as a list sorted by name, and toggles one flag for
 * each event.
 */
package com.ixlator.android.vizmangalib.featureflags.viewmodel

import unnamed.BaseViewModel
import unnamed.FeatureFlagEvent
import unnamed.FeatureFlagUseCase
import unnamed.FeatureFlagViewState

class FeatureFlagViewModel(
        private val useCase: FeatureFlagUseCase
) : BaseViewModel<FeatureFlagEvent, FeatureFlagViewState>() {
    init {
        mutableViewState.value =
                FeatureFlagViewState(
                        features = useCase.flags.values.toList().sortedWith(compareBy { featureItem ->
                            featureItem.name
                        })
                )
    }

    override fun onEvent(event: FeatureFlagEvent) {
        // Flips enabled on the matching item in place. An unknown name changes nothing, but the
        // sorted list is still rebuilt and published below.
        useCase.flags[event.name]?.let { featureItem ->
            featureItem.enabled = !featureItem.enabled
        }
        mutableViewState.value = FeatureFlagViewState(
                features = useCase.flags.values.toList().sortedWith(compareBy { featureItem ->
                    featureItem.name
                })
        )
    }
}
