package app.scheduler;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A task that runs on its own background thread: posting runner on handler runs action there.
 * stop() ends the thread.
 */
public final class TaskHolder {
    public final int kind;
    public final HandlerThread thread;
    public final Handler handler;
    public Runnable action = null;
    public final Runnable runner = new Runnable() {
        @Override
        public void run() {
            Runnable current = action;
            if (current != null) {
                current.run();
            }
        }
    };

    public TaskHolder(int kind) {
        this.kind = kind;
        this.thread = new HandlerThread("TaskHolder" + kind);
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
    }

    public final void stop() {
        thread.quitSafely();
    }
}
