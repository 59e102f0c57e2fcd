package app.connection;

/**
 * Receives a result code (BackgroundTask kind 6 hands its argument over).
 */
public interface ClientConnection {
    void handleCode(int code);
}
