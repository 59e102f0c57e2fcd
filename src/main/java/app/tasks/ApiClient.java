package app.tasks;

import app.display.CallbackExecutor;

/**
 * A pending result that continuation tasks (ActionRunnable3 kinds 26-28) read and chain on.
 */
public class ApiClient {
    public Exception exception = null;

    public Exception getException() {
        return exception;
    }

    /** Runs the task's steps on the executor once this result is there. */
    public void enqueue(CallbackExecutor executor, ContinuationTask task) {
    }
}
