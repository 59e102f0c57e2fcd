package common;

/**
 * Listens to the events of one network call.
 */
public interface CallListener {
}
