package app.support;

import android.os.Handler;

/**
 * A task rerun every 10 s on handler while task is set (DeviceTask kind 12, which nothing in the
 * app starts). Only the members DeviceTask reads.
 */
public class RepeatingRunnable {
    public Runnable task;
    public Handler handler;
}
