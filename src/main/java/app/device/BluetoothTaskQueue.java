/*
 * Holds one shared unbounded task queue and, when the class is first loaded, submits a QueueWorker
 * built with 2 to a single-thread executor. Callers add Runnables through execute and can drop
 * every pending task with clearQueue; the queue field is public, so other code can reach it
 * directly.
 */
package app.device;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import tasks.QueueWorker;

public abstract class BluetoothTaskQueue {
    public static final LinkedBlockingQueue queue;

    static {
        ExecutorService executor = Executors.newFixedThreadPool(1);
        queue = new LinkedBlockingQueue();
        executor.submit(new QueueWorker(2));
    }
    /**
     * A null task throws from toString before the try block, so the caller sees the exception.
     * Otherwise offer is tried once, then again after 1 ms, and the second result is not checked.
     */
    public static void execute(Runnable task) {
        task.toString();
        try {
            boolean result = queue.offer(task);
            if(!result){
                Thread.sleep(1);
                result = queue.offer(task);
            }
        } catch (Exception e) {
            System.err.println("Failed to add task to queue: " + e.getMessage());
        }
    }

    /**
     * Only tasks still waiting are removed; anything already taken from the queue is unaffected.
     */
    public static void clearQueue() {
        queue.clear();
        Log.w("ThreadPoolForBluetooth", "ThreadPoolForBComms was cleared");
    }
}
