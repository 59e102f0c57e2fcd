package api;

import java.util.Set;

import common.ConnectionResult;
import internal.AccountAccessor;

/**
 * Waits for a client's connection result and its sign-in account, in either order, and then
 * connects the broker.
 */
public abstract class ConnectionListener {
    public ConnectionController controller;
    public Object clientKey;
    public boolean resolved;
    public Broker broker;
    public AccountAccessor accountAccessor;
    public Set scopes;

    public abstract void failConnection(ConnectionResult result);

    public interface Broker {
        boolean isConnected();

        void connect(AccountAccessor accessor, Set scopes);

        Set getScopes();

        void disconnect(String reason);
    }
}
