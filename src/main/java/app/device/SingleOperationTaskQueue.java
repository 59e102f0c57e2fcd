/*
 * Holds a second shared unbounded task queue and, when the class is loaded, submits a QueueWorker
 * built with 3 to a single-thread executor. Callers add Runnables with execute and discard pending
 * ones with clearQueue.
 */
package app.device;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import tasks.QueueWorker;

public abstract class SingleOperationTaskQueue {
    public static final LinkedBlockingQueue queue;

    static {
        ExecutorService executor = Executors.newFixedThreadPool(1);
        queue = new LinkedBlockingQueue();
        executor.submit(new QueueWorker(3));
    }

    /**
     * The unbounded queue lets put return at once. A null task makes put throw
     * NullPointerException, and that is caught and printed, as is an interrupt.
     */
    public static void execute(Runnable task) {
        try {
            queue.put(task);
            Log.w("ThreadPoolForSingleOperation", "ThreadPoolForSingleOperation task queue count " + queue.size());
        } catch (Exception e) {
            System.err.println("Failed to add task to queue: " + e.getMessage());
        }
    }

    public static void clearQueue() {
        queue.clear();
        Log.w("ThreadPoolForSingleOperation", "ThreadPoolForSingleOperation was cleared");
    }
}
