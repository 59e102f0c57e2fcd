package connection;

/**
 * A connection to a service.
 */
public interface ServiceConnection {
}
