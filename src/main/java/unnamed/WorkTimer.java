package unnamed;

import java.util.HashMap;
import java.util.Objects;

/** Tracks timer tasks and their listeners per work id. */
public final class WorkTimer {

  static { WorkLogger.makeTag("WorkTimer"); }
  public final WorkScheduler scheduler;
  public final HashMap runnables;
  /**
   * Holds listeners keyed by the same ids as runnables. Both maps are guarded by lock.
   */
  public final HashMap listeners;
  public final Object lock;

  public WorkTimer(WorkScheduler taskExecutor){

    runnables = new HashMap();
    listeners = new HashMap();
    lock = new Object();

    scheduler = taskExecutor;
  }

  /** Stops tracking and removes listeners for the given work execution instance. */
  public void stopTimer( final WorkSpecId id) {
    // Both maps are changed under one lock so that they stay in step for each id.
    synchronized (lock) {
      final WorkTimerTask timerRunnable = (WorkTimerTask) runnables.remove(id);

      // Listeners are removed only when a runnable was being tracked, so an unknown id changes
      // nothing.
      if (timerRunnable != null) {
        WorkLogger logger = WorkLogger.getInstance();
        Objects.toString(id);
        logger.getClass();
        listeners.remove(id);
      }
    }
  }
}
