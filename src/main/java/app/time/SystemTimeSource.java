/*
 * Time source whose marks hold nanoseconds elapsed since TimeSourceBase was initialized, read from
 * System.nanoTime. One shared instance serves all callers.
 */
package app.time;

public final class SystemTimeSource implements TimeSource {
    public static final SystemTimeSource INSTANCE = new SystemTimeSource();

    @Override // app.time.TimeSource
    public final TimeMark markNow() {
        long elapsedNanos = TimeSourceBase.elapsedNanos();
        return new TimeMark(elapsedNanos);
    }

    @Override
    public final String toString() {
        int i = TimeSourceBase.origin;
        return "TimeSource(System.nanoTime())";
    }
}
