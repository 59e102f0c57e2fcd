package common;

/**
 * A network call.
 */
public interface NetworkCall {
}
