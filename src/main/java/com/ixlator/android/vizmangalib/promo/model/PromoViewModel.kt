/*
 * Starts with no promo images. On any PromoEvent it uses postValue to publish a copy of the
 * current state that holds the use case's current images.
 */
package com.ixlator.android.vizmangalib.promo.model

import unnamed.BaseViewModel
import unnamed.PromoEvent
import unnamed.PromoUseCase
import unnamed.PromoViewState

class PromoViewModel(
    private val useCase: PromoUseCase
) : BaseViewModel<PromoEvent, PromoViewState>() {
    init {
        mutableViewState.value = PromoViewState(emptyMap())
    }

    override fun onEvent(event: PromoEvent) {
        val props = mutableViewState.value!!
        mutableViewState.postValue(props.copy(images = useCase.images))
    }
}
