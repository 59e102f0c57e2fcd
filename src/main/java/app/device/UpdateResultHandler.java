/*
 * Reacts to Play Core in-app update progress by mapping each install status to a user message or
 * an action. A completed download is installed, an installed update removes the listener, and
 * unknown, failed and canceled states show guidance. Statuses with no branch, such as pending (1)
 * or installing (3), do nothing.
 */
package app.device;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.lanrovan.pa.utility.MainActivity;

public final class UpdateResultHandler implements InstallStateUpdatedListener {
    public final MainActivity activity;

    public UpdateResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateUpdate(InstallState state) {
        handleUpdateResult(state);
    }

    public final void handleUpdateResult(InstallState result) {
        Object receiver = MainActivity.locationReceiver;
        MainActivity activity = this.activity;
        activity.getClass();
        int updateStatus = result.installStatus();
        // Status values follow InstallStatus: 0 is unknown, 2 downloading, 4 installed, 5 failed
        // and 6 canceled.
        if (updateStatus == 0) {
            FirmwareSync.showStatusOnUi("Unknown Error. Please use Google Play store to update or reopen the app.");
        } else if (updateStatus == 2) {
            FirmwareSync.showStatusOnUi("Busy Downloading Update. You will be notified once download is completed.");
        } else if (updateStatus == 11) {
            AppUpdateManager appUpdateManager = activity.appUpdateManager;
            if (appUpdateManager != null) {
                // 11 is DOWNLOADED: install the update and restart the app
                appUpdateManager.completeUpdate();
            }
        } else if (updateStatus != 4) {
            // Reached for any status other than 0, 2, 11 and 4; only 5 and 6 show a message.
            if (updateStatus == 5) {
                FirmwareSync.showStatusOnUi("App update failed. Please use Google Play store to update or reopen the app.");
            } else if (updateStatus == 6) {
                FirmwareSync.showStatusOnUi("Note: Updates are recommended for optimal performance and new features.");
            }
        } else {
            // Status 4 means the update is installed, so the listener is removed.
            activity.unregisterUpdateListener();
        }
    }
}
