package app.work.progress;

import androidx.work.impl.WorkDatabase;

/**
 * Stores a worker's progress in the work database (ActionRunnable2 kind 1 does the update).
 */
public class ProgressUpdater {
    public static final String TAG = "WorkProgressUpdater";
    public WorkDatabase database;
}
