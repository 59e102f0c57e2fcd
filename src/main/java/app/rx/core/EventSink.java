package app.rx.core;

/**
 * Receives the error that ends a source.
 */
public interface EventSink {
    void signalError(Throwable error);
}
