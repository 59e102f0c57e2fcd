/*
 * Adapts a main-looper Handler to the Executor interface, so work handed to it runs on the main
 * thread.
 */
package app.display;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs callbacks on the main thread.
 */
public final class CallbackExecutor implements Executor {
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        // Returns at once; the command runs later, queued behind anything already posted.
        handler.post(command);
    }
}
