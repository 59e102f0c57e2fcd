package connection;

import java.io.IOException;

import app.dispatch.RoutePlanner;

/**
 * Finds a connection for a call by trying the planned routes.
 */
public interface ConnectionFinder {
    Connection executeWithRetries() throws IOException;

    RoutePlanner getRoutePlanner();
}
