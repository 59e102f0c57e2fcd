package livedata;

/**
 * A mapped live value: mapper turns each source value into the value posted to liveData. Only the
 * members ResultRunnable kind 15 reads.
 */
public class LiveDataHolder {
    public final Object lock = new Object();
    public Object mapper;
    public Object value;
    public Object liveData;
}
