/*
 * Turns the system clock's milliseconds since the epoch into a Timestamp.
 */
package clock;

import core.Timestamp;

/**
 * The current time.
 */
public final class WallClock {
    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }
}
