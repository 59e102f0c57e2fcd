/*
 * Amplify storage success callback for one file download. It finds a local cache entry whose path
 * contains the downloaded file's name and hands the database write to SyncTaskRunner's executor.
 * It then removes the file's notification and bumps the shared pendingCount. Once pendingCount
 * reaches the total of items requested, it marks the sync done with status 3, records the sync
 * time, closes the progress dialog and rebuilds the bootloader screen if it is showing.
 */
package app.device;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.result.StorageDownloadFileResult;
import com.lanrovan.pa.utility.MainActivity;

import app.device.update.BootloaderFragment;
import app.filerecords.FileCacheEntry;
import app.sync.SyncTaskRunner;
import app.logging.AppLogger;

import java.util.Iterator;

public final class DownloadSuccessConsumer implements Consumer {
    public final FirmwareSync firmwareSync;
    public final int notificationId;
    /**
     * Number of items in the map StorageItemConsumer drew from; the sync counts as finished when
     * this many successes have arrived.
     */
    public final int total;

    public DownloadSuccessConsumer(FirmwareSync firmwareSync, int i, int i2) {
        this.firmwareSync = firmwareSync;
        this.notificationId = i;
        this.total = i2;
    }

    @Override
    public final void accept(Object obj) {
        int id;
        StorageDownloadFileResult storageDownloadFileResult = (StorageDownloadFileResult) obj;
        this.firmwareSync.getClass();
        AppLogger.debug("MyAmplifyApp", "Successfully downloaded: " + storageDownloadFileResult.getFile().getName());
        // Linear search of localItems: the first entry whose filePath contains the file name wins,
        // giving its id and z = true. With no match, id is 0 and z is false, so the record is
        // inserted rather than updated.
        Iterator it = this.firmwareSync.localItems.iterator();
        boolean z;
        while (true) {
            if (!it.hasNext()) {
                id = 0;
                z = false;
                break;
            }
            FileCacheEntry fileCacheEntry = (FileCacheEntry) it.next();
            if (fileCacheEntry.filePath.contains(storageDownloadFileResult.getFile().getName())) {
                id = fileCacheEntry.id;
                z = true;
                break;
            }
        }
        // The database write runs off this callback on the shared executor, so it may finish after
        // the counting below.
        SyncTaskRunner.getInstance().executor.execute(new SaveDownloadRecordRunnable(this.firmwareSync, storageDownloadFileResult, id, z));
        if (FirmwareSync.notificationManager.areNotificationsEnabled()) {
            FirmwareSync.notificationManager.cancel(this.notificationId);
        }
        // Only successes increment the count; a failed file keeps it below total, so this branch
        // never fires for that sync.
        this.firmwareSync.pendingCount++;
        ProgressDialog.updateProgress(this.firmwareSync.pendingCount, this.total);
        // Example: with total 3, the third success makes pendingCount 3, and 3 >= 3 ends the sync.
        // pendingCount itself is reset to 0 when StorageItemConsumer starts its first item.
        if (this.firmwareSync.pendingCount >= this.total) {
            this.firmwareSync.updateLastSyncTime(null, false);
            // 3 tells a programming wizard waiting in SYNCFILES_WAIT that the sync is done.
            synchronized (FirmwareSync.class) {
                FirmwareSync.activeSyncCount = 3;
            }
            ProgressDialog.dismissDialog();
            if (MainActivity.currentScreenClass == BootloaderFragment.class) {
                MainActivity.getInstance().bootloaderFragment = new BootloaderFragment();
                NavigationFragment.loadFragment(MainActivity.getInstance().bootloaderFragment);
            }
        }
    }
}
