package api;

import common.ConnectionResult;

/**
 * A failed connection result and the id of its client.
 */
public class ConnectionResultHolder {
    public ConnectionResult result;
    public int clientId;
}
