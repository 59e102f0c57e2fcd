/*
 * Applies a progress value, a maximum and a status line to a progress bar and a text view.
 * ProgressDialogManager.updateProgress posts it to the main looper, so the views are touched on
 * the UI thread.
 */
package app.device;

import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import app.logging.AppLogger;

public final class ProgressRunnable implements Runnable {
    public final int max;
    public final int progress;
    public final String message;
    public final NumberProgressBar progressBar;
    public final TextView statusText;

    /**
     * Takes max before progress, the reverse of updateProgress's own parameter order.
     */
    public ProgressRunnable(NumberProgressBar progressBar,
                     int max, int progress,
                     TextView statusText, String message) {
        this.progressBar = progressBar;
        this.max = max;
        this.progress = progress;
        this.statusText = statusText;
        this.message = message;
    }

    @Override
    public final void run() {
        AppLogger.log("UI thread", "Update UI Progressbar");
        this.progressBar.setMax(this.max);
        this.progressBar.setProgress(this.progress);
        statusText.setText(this.message);
    }
}
