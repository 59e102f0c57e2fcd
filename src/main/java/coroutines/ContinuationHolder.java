package coroutines;

import events.ValueEvent;

/**
 * A suspended continuation, resumed with a value or a failure, or cancelled.
 */
public interface ContinuationHolder {
    void resumeWith(Object result);

    void cancel(Throwable cause);

    void deliver(ErrorEvent event);

    void deliverValue(ValueEvent event);
}
