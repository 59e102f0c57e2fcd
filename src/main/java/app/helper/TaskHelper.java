package app.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the main screen's status tasks on the UI thread.
 */
public final class TaskHelper {
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final void post(Runnable task) {
        handler.post(task);
    }

    /**
     * Drops the tasks still waiting, e.g. after another screen was loaded.
     */
    public final void refresh() {
        handler.removeCallbacksAndMessages(null);
    }
}
