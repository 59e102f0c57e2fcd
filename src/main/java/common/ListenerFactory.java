package common;

/**
 * Makes the listener of a network call.
 */
public interface ListenerFactory {
    CallListener create(NetworkCall call);
}
