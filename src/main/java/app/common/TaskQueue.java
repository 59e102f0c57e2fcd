package app.common;

import java.util.ArrayDeque;

import app.tasks.ApiWrapper;

/**
 * The listeners waiting for one result.
 */
public final class TaskQueue {
    public final ArrayDeque<ApiWrapper> waiting = new ArrayDeque<>();

    public final synchronized void add(ApiWrapper wrapper) {
        waiting.add(wrapper);
    }
}
