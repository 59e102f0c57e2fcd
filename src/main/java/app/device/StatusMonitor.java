package app.device;

/**
 * MainActivity.statusMonitor: while its alarm is active, DialogShowTask draws a plain single-button
 * confirmation in red. Nothing in the app sets the alarm, so it stays null.
 */
public final class StatusMonitor {
    public Alarm alarm = null;

    public static final class Alarm {
        public boolean active = false;

        public final synchronized boolean isActive() {
            return active;
        }
    }
}
