package app.log;

import android.util.Log;

/**
 * Logs one named value read from the device.
 */
public final class DeviceLog {
    public static void logValue(String name, String value) {
        Log.d("DeviceLog", name + ": " + value);
    }
}
