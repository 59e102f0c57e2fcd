/*
 * Reads System.nanoTime once during class initialization, so every later elapsed reading is
 * measured from that fixed start.
 */
package app.time;

public abstract class TimeSourceBase implements TimeSource {
    public static final int origin;
    public static final long startNanos;

    static {
        origin = 0;
        startNanos = System.nanoTime();
    }

    // Nanoseconds elapsed since this class was initialized.
    public static long elapsedNanos() {
        return System.nanoTime() - startNanos;
    }
}
