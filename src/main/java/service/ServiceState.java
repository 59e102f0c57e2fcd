package service;

import connection.ServiceConnection;

/**
 * The state of a service with the connection its events go to.
 */
public class ServiceState {
    public ServiceConnection connection;
}
