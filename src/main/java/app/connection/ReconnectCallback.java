package app.connection;

/**
 * Marks a view that can be told about a new connection.
 */
public interface ReconnectCallback {
}
