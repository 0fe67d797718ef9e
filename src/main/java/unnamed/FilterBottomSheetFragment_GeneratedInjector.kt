package unnamed

/** Marks the container that injects FilterBottomSheetFragment (it has no fields to inject). */
interface FilterBottomSheetFragment_GeneratedInjector
