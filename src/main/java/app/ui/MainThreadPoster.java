package app.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread, for screens whose worker threads must show dialogs.
 */
public final class MainThreadPoster {
    public final Handler handler = new Handler(Looper.getMainLooper());
}
