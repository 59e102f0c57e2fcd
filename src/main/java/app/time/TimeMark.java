package app.time;

/**
 * A reading of SystemTimeSource (kotlin.time TimeSource.Monotonic.ValueTimeMark): nanoseconds
 * since TimeSourceBase loaded.
 */
public final class TimeMark {
    public final long reading;

    public TimeMark(long reading) {
        this.reading = reading;
    }
}
