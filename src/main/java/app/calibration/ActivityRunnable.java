/*
 * Runnable that shows the held ProgressDialog on the activity returned by
 * MainActivity.getInstance() each time it runs.
 */
package app.calibration;

import com.lanrovan.pa.utility.MainActivity;

import app.device.ProgressDialog;

public final class ActivityRunnable implements Runnable {
    public final int calibrationRecord;
    public final ProgressDialog arViewModel;

    public ActivityRunnable(ProgressDialog arViewModel, int i) {
        this.calibrationRecord = i;
        this.arViewModel = arViewModel;
    }

    @Override
    public final void run() {
        // The selector given at construction leads to two branches that do the same thing, so any
        // value shows the dialog.
        switch (this.calibrationRecord) {
            case 0:
                MainActivity activity = MainActivity.getInstance();
                this.arViewModel.show(activity);
                return;
            default:
                MainActivity activity2 = MainActivity.getInstance();
                this.arViewModel.show(activity2);
                return;
        }
    }
}
