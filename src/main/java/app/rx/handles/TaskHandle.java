package app.rx.handles;

/**
 * A running task that can be cancelled.
 */
public interface TaskHandle {
    void cancel();
}
