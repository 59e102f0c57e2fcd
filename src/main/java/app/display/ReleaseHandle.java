package app.display;

/**
 * Released once the task it guards has run (TaskRunnable kinds 12 and 14), so the next one may start.
 */
public interface ReleaseHandle {
    void release();
}
