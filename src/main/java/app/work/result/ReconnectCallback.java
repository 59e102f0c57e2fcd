package app.work.result;

import android.util.Log;

/**
 * The work logger: getInstance().log writes a debug line.
 */
public final class ReconnectCallback {
    private static final ReconnectCallback INSTANCE = new ReconnectCallback();

    public static ReconnectCallback getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}
