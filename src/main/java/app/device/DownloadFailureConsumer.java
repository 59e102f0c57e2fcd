/*
 * Amplify storage failure callback for one file download. It logs the error and tells the user to
 * re-sync manually. It records a failed sync, sets FirmwareSync's shared status to 2, removes the
 * file's progress notification, closes the progress dialog, and rebuilds the bootloader screen if
 * that screen is showing.
 */
package app.device;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageException;
import com.lanrovan.pa.utility.MainActivity;

import app.device.update.BootloaderFragment;
import app.logging.AppLogger;

public final class DownloadFailureConsumer implements Consumer {
    public final FirmwareSync firmwareSync;
    /**
     * The same id StorageItemConsumer used to post this file's notification, so cancel removes
     * that exact one.
     */
    public final int notificationId;

    public DownloadFailureConsumer(FirmwareSync firmwareSync, int i) {
        this.firmwareSync = firmwareSync;
        this.notificationId = i;
    }

    @Override
    public final void accept(Object obj) {
        StorageException storageException = (StorageException) obj;
        this.firmwareSync.getClass();
        AppLogger.error("MyAmplifyApp", "Download Failure " + storageException.getMessage());
        FirmwareSync.showStatusOnUi("One or more files failed to download.\n\nPlease manually trigger a sync in Application Programmer.");
        // The true flag is passed with the failure text; the success path passes null and false.
        this.firmwareSync.updateLastSyncTime("Sync not Successful", true);
        // 2 tells a programming wizard waiting in SYNCFILES_WAIT that the sync failed.
        synchronized (FirmwareSync.class) {
            FirmwareSync.activeSyncCount = 2;
        }
        // Cancels only when notifications are enabled, the same condition under which the
        // notification was created.
        if (FirmwareSync.notificationManager.areNotificationsEnabled()) {
            FirmwareSync.notificationManager.cancel(this.notificationId);
        }
        ProgressDialog.dismissDialog();
        // A fresh BootloaderFragment replaces the current one only while that screen is active;
        // other screens are left untouched.
        if (MainActivity.currentScreenClass == BootloaderFragment.class) {
            MainActivity.getInstance().bootloaderFragment = new BootloaderFragment();
            NavigationFragment.loadFragment(MainActivity.getInstance().bootloaderFragment);
        }
    }
}
