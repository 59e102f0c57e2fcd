package core;

/**
 * A point in time, in epoch milliseconds.
 */
public class Timestamp {
    public final long epochMillis;

    public Timestamp(long epochMillis) {
        this.epochMillis = epochMillis;
    }

    public Timestamp plus(Object duration) {
        return this;
    }
}
