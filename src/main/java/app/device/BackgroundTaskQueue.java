/*
 * Class initialisation creates the shared unbounded taskQueue and submits QueueWorker(1) to a
 * one-thread pool, so the worker starts the first time the class is used.
 */
package app.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import tasks.QueueWorker;

public abstract class BackgroundTaskQueue {
    public static final LinkedBlockingQueue taskQueue;

    static {
        ExecutorService executor = Executors.newFixedThreadPool(1);
        taskQueue = new LinkedBlockingQueue();
        executor.submit(new QueueWorker(1));
    }
}
