package app.timer;

/**
 * Holds a timer that ActionRunnable's default kind cancels under lock.
 */
public final class TimerHolder {
    public final Object lock = new Object();
    public TaskTimer timer;
}
