package common;

import android.app.PendingIntent;

/**
 * The result of a service connection attempt: 0 is success; a failure may carry a resolution.
 */
public class ConnectionResult {
    public final int errorCode;
    public PendingIntent pendingIntent;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }
}
