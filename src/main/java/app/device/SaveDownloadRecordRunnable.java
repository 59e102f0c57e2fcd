/*
 * Runnable that saves one downloaded file's record to the app database; DownloadSuccessConsumer
 * queues it. It looks through FirmwareSync's transferStates for the remote item whose storage key
 * contains the downloaded file's name. From that item it builds a cache entry holding the key, the
 * given record id, the item's hashCode and the local absolute path, then updates or inserts it.
 */
package app.device;

import com.amplifyframework.storage.StorageItem;
import com.amplifyframework.storage.result.StorageDownloadFileResult;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.utils.filemanagement.AppDatabase;

import app.filerecords.FileCacheEntry;
import app.filerecords.FileRecordDao;

import java.util.Map;
import java.util.Set;

public final class SaveDownloadRecordRunnable implements Runnable {
    public final FirmwareSync firmwareSync;
    public final StorageDownloadFileResult result;
    public final int recordId;
    public final boolean exists;

    public SaveDownloadRecordRunnable(FirmwareSync firmwareSync, StorageDownloadFileResult storageDownloadFileResult, int i, boolean z) {
        this.firmwareSync = firmwareSync;
        this.result = storageDownloadFileResult;
        this.recordId = i;
        this.exists = z;
    }

    @Override
    public final void run() {
        // Stops at the first matching key (break below). If no key contains the file name, nothing
        // is written.
        for (Map.Entry entry : (Set<Map.Entry>) this.firmwareSync.transferStates.entrySet()) {
            if (((StorageItem) entry.getKey()).getKey().contains(this.result.getFile().getName())) {
                // The hashCode of the StorageItem is stored as the entry's third value; recordId
                // comes from the local-entry lookup in DownloadSuccessConsumer, and is 0 when none
                // was found.
                FileCacheEntry cacheEntry = new FileCacheEntry(((StorageItem) entry.getKey()).getKey(), this.recordId, ((StorageItem) entry.getKey()).hashCode(), this.result.getFile().getAbsolutePath());
                AppDatabase appDatabase = AppDatabase.getInstance(MainActivity.getInstance());
                // exists comes from that same lookup: true updates the existing row, false inserts
                // a new one.
                if (this.exists) {
                    FileRecordDao dao = appDatabase.fileCacheDao();
                    dao.update(cacheEntry);
                } else {
                    FileRecordDao dao2 = appDatabase.fileCacheDao();
                    dao2.insert(cacheEntry);
                }
                break;
            }
        }
    }
}
