package app.tasks;

import app.common.TaskQueue;

/**
 * A result that is still being worked out; its listeners wait in queue.
 */
public class ApiRequest extends ApiClient {
    public boolean cancelled = false;
    public final TaskQueue queue = new TaskQueue();

    /** Hands the queued listeners the result once it is there. */
    public void start() {
    }
}
