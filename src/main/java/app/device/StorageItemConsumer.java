/*
 * Callback run once per remote item with the local directory it should go to. It starts one
 * Amplify file download per item. Items with an empty path are skipped. The file name is cut from
 * the path after its last '/'. The shared progressCount gives each item a slot, used both as the
 * notification id and as the notificationBuilders index. That slot and the total item count go to
 * the success and failure callbacks, which later cancel the notification and count completions.
 * For files whose name does not contain BootloaderMap, a progress notification is posted first,
 * but only when notifications are enabled.
 */
package app.device;

import android.app.Notification;
import android.app.NotificationChannel;

import com.amplifyframework.core.Amplify;
import com.amplifyframework.storage.StorageItem;
import com.amplifyframework.storage.StoragePath;
import com.amplifyframework.storage.options.StorageDownloadFileOptions;
import com.lanrovan.pa.utility.MainActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public final class StorageItemConsumer implements BiConsumer {
    public final FirmwareSync firmwareSync;
    /**
     * The map being walked; its size becomes the total that ends the sync in
     * DownloadSuccessConsumer.
     */
    public final Map items;

    public StorageItemConsumer(FirmwareSync firmwareSync, HashMap hashMap) {
        this.firmwareSync = firmwareSync;
        this.items = hashMap;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        StorageItem storageItem = (StorageItem) obj;
        String directory = (String) obj2;
        this.firmwareSync.getClass();
        // A skipped item uses no slot, since progressCount is increased only at the end.
        if (storageItem.getPath().isEmpty()) {
            return;
        }
        StoragePath fromString = StoragePath.fromString(storageItem.getPath());
        // Keep only the file name after the last '/'
        String str = storageItem.getPath();
        // 47 is the code of '/'. Example: "a/b/c.bin" becomes "b/c.bin" here, and the loop below
        // then leaves "c.bin".
        int indexOf = str.indexOf(47);
        if (indexOf != -1) {
            str = str.substring(indexOf + 1);
        }
        while (str.contains("/")) {
            int indexOf2 = str.indexOf(47);
            if (indexOf2 != -1) {
                str = str.substring(indexOf2 + 1);
            }
        }
        int i = this.firmwareSync.progressCount;
        int size = this.items.size();
        // The first item of a pass (slot 0) resets the success count, so counting starts fresh for
        // each sync.
        if (i == 0) {
            this.firmwareSync.pendingCount = 0;
        }
        if (FirmwareSync.notificationManager.areNotificationsEnabled()) {
            FirmwareSync firmwareSync = this.firmwareSync;
            // Locks the FirmwareSync instance while filling its notificationBuilders slot.
            synchronized (firmwareSync) {
                if (!str.contains("BootloaderMap")) {
                    // Channel "w01" is created again for each file, with that file's name as its
                    // channel name.
                    NotificationChannel notificationChannel = new NotificationChannel("w01", str, 3);
                    notificationChannel.setDescription("Application Files Downloading");
                    notificationChannel.setVibrationPattern(null);
                    notificationChannel.setSound(null, null);
                    FirmwareSync.notificationManager.createNotificationChannel(notificationChannel);
                    firmwareSync.notificationBuilders[i] = new Notification.Builder(MainActivity.getInstance(), "w01");
                    // Starts at 0 of 100 with "0%" text; the notification clears itself when
                    // tapped (auto-cancel).
                    firmwareSync.notificationBuilders[i].setAutoCancel(true).setContentTitle("Downloading ".concat(str)).setContentText("0%").setProgress(100, 0, false).setSmallIcon(2131231072).setBadgeIconType(Notification.BADGE_ICON_SMALL);
                    FirmwareSync.notificationManager.notify(i, firmwareSync.notificationBuilders[i].build());
                }
            }
        }
        // The local target is the given directory joined with the bare file name, so files with
        // the same name in different remote folders map to the same local path.
        File file = new File(directory + File.separator + str);
        // The call returns before the download ends; the result arrives through one of the two
        // callbacks, both carrying slot i.
        Amplify.Storage.downloadFile(fromString, file, StorageDownloadFileOptions.defaultInstance(), new DownloadSuccessConsumer(this.firmwareSync, i, size), new DownloadFailureConsumer(this.firmwareSync, i));
        // Increased right after the request is made, so the next item gets the next slot even
        // while this download is still running.
        this.firmwareSync.progressCount++;
    }

}
