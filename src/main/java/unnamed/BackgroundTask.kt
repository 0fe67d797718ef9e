package unnamed

import com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity

// Each kind selects one deferred action that is run against the target.
class BackgroundTask(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : () -> Any? {
    /**
     * The cast in each branch must match the kind, and a target of the wrong type throws
     * ClassCastException instead of being skipped.
     */
    override fun invoke(): Any? {
        return when (kind) {
            23 -> {
                val activity: SeriesViewLiveDataActivity =
                    target as SeriesViewLiveDataActivity

                HolderAdapter(activity,
                        FunctionRef(3,
                            activity,
                            SeriesViewLiveDataActivity::class.java,
                            "createViewHolder",
                            "createViewHolder(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;I)Lcom/ixlator/android/vizmangalib/series/genres/view/viewholder/SeriesViewGenreListViewHolder;",
                            0,
                            0,
                            7), 2)
            }
            else -> {
                // The other kinds are kept out of the build (pending/unnamed/BackgroundTaskCases.kt).
                throw IllegalArgumentException("Unknown kind $kind")
            }
        }
    }
}
