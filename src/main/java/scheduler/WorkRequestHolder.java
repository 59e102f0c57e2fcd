package scheduler;

import model.WorkSpecRecord;

/**
 * Holds the scheduler that delayed work is handed to.
 */
public class WorkRequestHolder {
    public static final String TAG = "DelayedWorkTracker";
    public Scheduler workManager;

    public interface Scheduler {
        void enqueue(WorkSpecRecord... workSpecs);
    }
}
