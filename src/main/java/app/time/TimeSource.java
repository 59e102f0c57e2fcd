/*
 * Contract for clocks that produce a time mark on demand.
 */
package app.time;

public interface TimeSource {
    TimeMark markNow();
}
