package coroutines;

import queue.TaskQueue;

/**
 * The dispatcher that drains a TaskQueue: isBusy asks it to hand the rest of the drain back.
 */
public interface ErrorEvent {
    boolean isBusy();

    void scheduleNext(TaskQueue queue, Runnable worker);
}
