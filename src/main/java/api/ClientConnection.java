package api;

import common.ConnectionResult;

/**
 * A client told when its connection failed.
 */
public interface ClientConnection {
    void onConnectionFailed(ConnectionResult result, Object extra);
}
