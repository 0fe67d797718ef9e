package com.ixlator.android.vizmangalib.carousel.viewmodel

import unnamed.AnalyticsEvent
import unnamed.BaseViewModel
import unnamed.CarouselImagesUseCase
import unnamed.CarouselState

class AdCarouselViewModel(val useCase: CarouselImagesUseCase) : BaseViewModel<CarouselState, AnalyticsEvent, Any>() {
	init {
		carouselState.set(CarouselState(listOf()))
	}

	override fun onAction(action: AnalyticsEvent) {
		// Other events leave the state untouched.
		if (action is AnalyticsEvent.ScreenViewEvent) {
			val state = carouselState
			// Relies on the empty state seeded in init; the !! throws if current() returns null.
			val current = state.current()!!
			state.post(
				current.copy(images = useCase(action.screenViewType))
			)
		}
	}
}
