package app.util;

/**
 * Receives one result.
 */
public interface ConsumerCallback {
    void accept(Object result);
}
