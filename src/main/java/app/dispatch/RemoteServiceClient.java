package app.dispatch;

/**
 * A client of a remote service; getService gives its proxy.
 */
public interface RemoteServiceClient {
    Object getService();
}
