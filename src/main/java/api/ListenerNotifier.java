package api;

/**
 * Notifies a registered listener.
 */
public interface ListenerNotifier {
    void onLocationResult(Object listener);
}
