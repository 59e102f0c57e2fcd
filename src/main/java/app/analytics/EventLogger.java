package app.analytics;

import android.util.Log;

/**
 * Logs a user event: its name and a detail text.
 */
public final class EventLogger {
    public static void logEvent(String event, String detail) {
        Log.i("EventLogger", event + ": " + detail);
    }
}
