package com.ixlator.android.vizmangalib.carousel.viewmodel

import unnamed.AnalyticsEvent
import unnamed.CarouselImagesUseCase
import unnamed.CarouselState
import unnamed.StateEffectViewModel

class AdCarouselViewModel(val useCase: CarouselImagesUseCase) : StateEffectViewModel<CarouselState, AnalyticsEvent, Any>() {
	init {
		mutableState.value = CarouselState(listOf())
	}

	override fun handleEvent(action: AnalyticsEvent) {
		// Other events leave the state untouched.
		if (action is AnalyticsEvent.ScreenViewEvent) {
			val state = mutableState
			// Relies on the empty state seeded in init; the !! throws if the value is null.
			val current = state.value!!
			state.postValue(
				current.copy(images = useCase(action.screenViewType))
			)
		}
	}
}
