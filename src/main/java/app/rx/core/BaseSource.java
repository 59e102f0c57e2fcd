package app.rx.core;

/**
 * A source that an observer can subscribe to.
 */
public interface BaseSource extends Source {
    void subscribe(Object observer);
}
