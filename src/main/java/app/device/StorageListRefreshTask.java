/*
 * Rebuilds the firmware cache's view of local and remote files, then replays queued cloud writes.
 * It reloads the cached file entries from the app database, wiping them first when asked, and
 * resets the listing counter and transfer states. It then asks Amplify storage for two folder
 * listings, whose results go to ListResultConsumer instances tagged 0 and 1. When the app is
 * online, it walks the stored request queue and resends each configuration or usage-log insert
 * through ConfigDataSync.
 */
package app.device;

import app.data.ConfigCallback;
import app.filerecords.FileCacheEntry;
import app.sync.AmplifyResultConsumer;
import app.sync.ConfigDataSync;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.storage.StoragePath;
import com.amplifyframework.storage.options.StoragePagedListOptions;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.utils.filemanagement.AppDatabase;

import java.util.ArrayList;
import java.util.List;

public final class StorageListRefreshTask implements Runnable {
    public final boolean forceReload;
    public final FirmwareSync cache;

    public StorageListRefreshTask(FirmwareSync cache, boolean forceReload) {
        this.cache = cache;
        this.forceReload = forceReload;
    }

    @Override
    public final void run() {
        FirmwareSync cache = this.cache;
        // The old list is emptied before it is replaced, and the null check covers a cache whose
        // list was never filled.
        ArrayList localItems = cache.localItems;
        if (localItems != null) {
            localItems.clear();
        }
        // Takes a snapshot of every row in the file cache table, copied into a fresh list.
        cache.localItems = new ArrayList(MainActivity.getInstance().database.fileCacheDao().getAll());
        // With forceReload, every cached row is deleted and the table is read again, so the list
        // then holds only the rows left after the deletes.
        if (forceReload) {
            for (FileCacheEntry entry : (ArrayList<FileCacheEntry>) cache.localItems) {
                MainActivity.getInstance().database.fileCacheDao().delete(entry);
            }
            cache.localItems = new ArrayList(MainActivity.getInstance().database.fileCacheDao().getAll());
        }
        // The listing counter and transfer states are reset before the new listings are requested.
        cache.listingsReceived = 0;
        cache.transferStates.clear();
        // Asks for up to 1000 items per listing page.
        StoragePagedListOptions options = StoragePagedListOptions
                .builder().setPageSize(1000).build();
        StoragePath techFwPath = StoragePath.fromString("public/Technician_ApplicationFiles");
        StoragePath clientFwPath = StoragePath.fromString("public/Client_ApplicationFiles");
        StoragePath configMapsPath = StoragePath.fromString("public/Client_ConfigurationDataMaps");
        // The integer given to ListResultConsumer tells which folder a result belongs to (0 here,
        // 1 below). The error consumers get distinct codes, 8 and 9.
        Amplify.Storage.list(clientFwPath, options,
                new ListResultConsumer(this, 0),
                new AmplifyResultConsumer(8));
        Amplify.Storage.list(configMapsPath, options,
                new ListResultConsumer(this, 1),
                new AmplifyResultConsumer(9));
        // Queued requests are replayed only when online. Offline, this task leaves the request
        // table alone.
        if (!MainActivity.getInstance().isOfflineMode) {
            List configCallbacks = AppDatabase.getDatabase(MainActivity.getInstance()).requestDao().getAll();
            if (configCallbacks.size() > 0) {
                for (int i = 0; i < configCallbacks.size(); i++) {
                    // Each queued row is dispatched by its operation text, and the row itself is
                    // passed along with its key, value and details.
                    if (((ConfigCallback) configCallbacks.get(i)).operation.equals("Configuration Data Insert")) {
                        ConfigDataSync.putConfigData(((ConfigCallback) configCallbacks.get(i)).key, 
                                                     ((ConfigCallback) configCallbacks.get(i)).value, 
                                                     ((ConfigCallback) configCallbacks.get(i)).details,
                                                     ((ConfigCallback) configCallbacks.get(i)));
                    } else {
                        // Rows with any other operation text are skipped.
                        if (((ConfigCallback) configCallbacks.get(i)).operation.equals("Usage Log Insert")) {
                            ConfigDataSync.putUsageLog(((ConfigCallback) configCallbacks.get(i)).key,
                                                       ((ConfigCallback) configCallbacks.get(i)).value,
                                                       ((ConfigCallback) configCallbacks.get(i)).details,
                                                       ((ConfigCallback) configCallbacks.get(i)));
                        }
                    }
                }
            }
        }
    }
}
