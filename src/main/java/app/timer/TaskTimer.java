package app.timer;

import java.util.Timer;

/**
 * A java.util.Timer; cancel() drops its scheduled tasks.
 */
public class TaskTimer extends Timer {
}
