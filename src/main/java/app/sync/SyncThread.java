package app.sync;

import android.os.SystemClock;

import app.device.ProgressDialog;

/**
 * Timer of a configuration-data download from the device (kind 2 from the scan screen, kind 3
 * for the download itself): moves the progress popup's bar over delay ms. Reaching the end fills
 * the bar, which closes the popup; an interrupt stops it early.
 */
public final class SyncThread extends Thread {
    // Shared by every SyncThread; set before start
    public static long delay = 8000L;
    public final int kind;

    public SyncThread(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        long total = delay;
        long start = SystemClock.elapsedRealtime();
        try {
            long elapsed = 0L;
            while (elapsed < total) {
                ProgressDialog.setProgress((int) elapsed, (int) total);
                Thread.sleep(100L);
                elapsed = SystemClock.elapsedRealtime() - start;
            }
            ProgressDialog.setProgress((int) total, (int) total);
        } catch (InterruptedException e) {
            // stopped once the download ended
        }
    }
}
