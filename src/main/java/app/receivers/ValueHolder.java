package app.receivers;

/**
 * The current value handed to every observer.
 */
public class ValueHolder {
    public Object value;
}
