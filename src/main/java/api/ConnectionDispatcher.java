package api;

import android.os.Handler;

import common.ConnectionResult;

/**
 * Hands connection errors on through its handler.
 */
public abstract class ConnectionDispatcher {
    public Handler handler;

    public abstract void handleError(ConnectionResult result, int clientId);
}
