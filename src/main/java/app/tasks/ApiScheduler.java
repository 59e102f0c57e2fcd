package app.tasks;

import app.display.CallbackExecutor;

/**
 * The executor that continuation listeners are told on.
 */
public final class ApiScheduler {
    public static final CallbackExecutor mainExecutor = new CallbackExecutor();
}
