package api;

import tasks.TaskSource;

/**
 * A request to remove the listener registered under key, completing task.
 */
public class ListenerRemoval {
    public final ListenerKey key;
    public final TaskSource task;

    public ListenerRemoval(ListenerKey key, TaskSource task) {
        this.key = key;
        this.task = task;
    }
}
