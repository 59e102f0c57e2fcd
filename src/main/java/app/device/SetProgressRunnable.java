/*
 * Posted by ProgressDialogManager.updateMessage on the main looper to set the reached-bar color
 * and write its message to the dialog's title text.
 */
package app.device;

import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

public final class SetProgressRunnable implements Runnable {
    public final boolean success;
    public final NumberProgressBar progressBar;
    public final String message;
    public final TextView statusText;

    public SetProgressRunnable(boolean success, NumberProgressBar progressBar, TextView statusText, String message) {
        this.success = success;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.message = message;
    }

    @Override
    public final void run() {
        // success carries updateMessage's forceSet. When true, the bar is filled to 100 of 100;
        // otherwise progress is left as it was and only the color changes.
        if (this.success) {
            this.progressBar.setMax(100);
            this.progressBar.setProgress(100);
            progressBar.setReachedBarColor(-65536);
        } else {
            progressBar.setReachedBarColor(-16711936);
        }

        statusText.setText(this.message);
    }
}
