/*
 * Runs on the reader's handler and compares the reader's desired hide time with the clock, so one
 * posted runnable keeps following every later change to that time.
 */
package unnamed;

import com.ixlator.android.vizmangalib.reader.activity.ViewPagerReader;

/**
 * Hides the reader's controls once the hide time it was asked for has come; while that time is
 * pushed back (scheduleAutoHide) it checks again when the time left has passed.
 */
public final class AutoHideRunnable implements Runnable {

    private final ViewPagerReader reader;
    private final int kind;

    public AutoHideRunnable(ViewPagerReader reader, int kind) {
        this.reader = reader;
        this.kind = kind;
    }

    @Override
    public void run() {
        long left = reader.controlsDesiredHideTime - System.currentTimeMillis();
        // Zero counts as due, so a deadline equal to the current time hides at once.
        if (left <= 0) {
            reader.controlsScheduledToHide = false;
            reader.setControlsVisible(false);
        } else {
            // With a deadline of 5000 and a clock reading of 4200, left is 800, and the runnable
            // posts itself again 800 ms later instead of hiding.
            reader.handler.postDelayed(this, left);
        }
    }
}
