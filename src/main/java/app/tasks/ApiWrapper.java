package app.tasks;

import app.display.CallbackExecutor;

/**
 * A listener waiting in a result's queue, with the executor it is told on.
 */
public final class ApiWrapper {
    public final Object lock = new Object();
    public final CallbackExecutor executor;
    public Object callback;

    public ApiWrapper(CallbackExecutor executor, Object callback) {
        this.executor = executor;
        this.callback = callback;
    }
}
