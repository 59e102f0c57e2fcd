package coroutines;

import android.util.Log;

/**
 * Logs an exception a queued task threw.
 */
public final class ExceptionLogger {
    public static void log(Object context, Throwable error) {
        Log.e(String.valueOf(context), "Exception in a queued task", error);
    }
}
