package observer;

/**
 * An observer with the last value it saw and its version.
 */
public abstract class ObserverWrapper {
    public Object lastValue;
    public int version;

    public abstract void dispatch(int version, Object value);
}
