package tasks;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

import app.device.BackgroundTaskQueue;
import app.device.BluetoothTaskQueue;
import app.device.SingleOperationTaskQueue;

/**
 * The consumer loop of a task queue: takes each task in turn and runs it on this worker thread.
 * kind 1 serves BackgroundTaskQueue, 2 BluetoothTaskQueue and 3 SingleOperationTaskQueue.
 */
public final class QueueWorker implements Runnable {
    public final int kind;

    public QueueWorker(int kind) {
        this.kind = kind;
    }

    private LinkedBlockingQueue queue() {
        switch (kind) {
            case 1:
                return BackgroundTaskQueue.taskQueue;
            case 2:
                return BluetoothTaskQueue.queue;
            default:
                return SingleOperationTaskQueue.queue;
        }
    }

    @Override
    public void run() {
        while (true) {
            Runnable task;
            try {
                task = (Runnable) queue().take();
            } catch (InterruptedException e) {
                return;
            }
            // A failing task is logged and the worker goes on with the next one.
            try {
                task.run();
            } catch (Exception e) {
                Log.e("QueueWorker", "task failed", e);
            }
        }
    }
}
