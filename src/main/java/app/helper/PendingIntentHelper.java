package app.helper;

import android.util.Log;

/**
 * Reports a failure that a listener is about to be told of.
 */
public final class PendingIntentHelper {
    public static void reportError(Exception exception) {
        Log.w("PendingIntentHelper", "task failed", exception);
    }
}
