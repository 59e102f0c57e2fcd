package queue;

import coroutines.ErrorEvent;

/**
 * Tasks waiting to run and the dispatcher that drains them.
 */
public abstract class TaskQueue {
    public ErrorEvent drainer;

    public abstract Runnable poll();
}
