package location;

import android.os.Binder;

import tasks.TaskSource;

/**
 * The binder the remote side answers through, completing task.
 */
public class StatusCallback extends Binder {
    public final TaskSource task;

    public StatusCallback(TaskSource task) {
        this.task = task;
    }
}
