package unnamed;

import com.google.android.material.tabs.TabLayout;
import com.ixlator.android.vizmangalib.activities.SeriesViewLiveDataActivity;

/** Runs one of several small tasks on {@link #task}, chosen by {@link #taskType}. */
public final class SwitchRunnable implements Runnable {
    /**
     * Only 8 is handled here: a series page's tab switch. Any other value throws.
     */
    public final int taskType;
    public final Object task;

    /**
     * The task must have the type the chosen case casts to, or run throws ClassCastException.
     */
    public SwitchRunnable(Object runnableTask, int taskType) {
        this.taskType = taskType;
        task = runnableTask;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 8:
                SeriesViewLiveDataActivity seriesViewLiveDataActivity = (SeriesViewLiveDataActivity) task;
                TabLayout tabLayout = (TabLayout) seriesViewLiveDataActivity.getBinding().tabs;
                int selectedTabPosition = tabLayout.getSelectedTabPosition();
                TabLayout.Tab selectedTab = tabLayout.getTabAt(selectedTabPosition);
                // With no tabs nothing changes.
                if (tabLayout.getTabCount() > 0) {
                    Object selectedTag = selectedTab == null ? null : selectedTab.getTag();
                    // Switches only when the selected tab is not CHAPTERS, the view model has a
                    // selection (index 0 or more) and the activity is loaded.
                    if (selectedTag != SeriesTab.CHAPTERS && seriesViewLiveDataActivity.getViewModel().getSelectedPage() >= 0 && seriesViewLiveDataActivity.isLoaded) {
                        // Picks position 1, or 0 when 1 is already selected.
                        tabLayout.selectTab(tabLayout.getTabAt(selectedTabPosition != 1 ? 1 : 0), true);
                        return;
                    }
                    return;
                }
                return;
            default:
                // The other cases are kept out of the build (pending/unnamed/SwitchRunnableCases.java).
                throw new IllegalArgumentException("Unknown task type " + taskType);
        }
    }
}
