/*
 * Amplify list-result callback used twice per refresh, once per remote folder. Action 0 compares
 * the listing against the local pgmTech directory and any other action against the configDataMaps
 * directory. Both add the listed items to the shared syncedItems and merge the items needing
 * transfer into transferStates, then count the listing. All state lives on the refresh task's
 * cache, so the two callbacks build one combined set of items.
 */
package app.device;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.result.StorageListResult;

public final class ListResultConsumer implements Consumer {
    public final int action;
    public final StorageListRefreshTask refreshTask;

    public ListResultConsumer(StorageListRefreshTask storageListRefreshTask, int i) {
        this.action = i;
        this.refreshTask = storageListRefreshTask;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.action;
        StorageListResult storageListResult = (StorageListResult) obj;
        // The action only chooses which local directory the listing is compared against; the steps
        // are otherwise identical.
        switch (i) {
            case 0:
                this.refreshTask.cache.syncedItems.addAll(storageListResult.getItems());
                // diffNewItems compares the items with the local pgmTech path, and putAll merges
                // its map in; a key already present is overwritten by the later listing.
                this.refreshTask.cache.transferStates.putAll(this.refreshTask.cache.diffNewItems(FirmwareSync.pgmTechDir.getAbsolutePath(), storageListResult.getItems()));
                // Whichever of the two listings arrives second starts the sync with everything
                // gathered.
                this.refreshTask.cache.listingsReceived++;
                // The counter is not reset here, so any further callback after the second would
                // start the sync tasks again.
                if (this.refreshTask.cache.listingsReceived >= 2) {
                    this.refreshTask.cache.startSyncTasks(this.refreshTask.cache.transferStates, this.refreshTask.cache.syncedItems);
                    return;
                }
                return;
            default:
                this.refreshTask.cache.syncedItems.addAll(storageListResult.getItems());
                // Same as the action 0 branch, but it compares against the local configDataMaps
                // directory.
                this.refreshTask.cache.transferStates.putAll(this.refreshTask.cache.diffNewItems(FirmwareSync.configDataMapsDir.getAbsolutePath(), storageListResult.getItems()));
                this.refreshTask.cache.listingsReceived++;
                if (this.refreshTask.cache.listingsReceived >= 2) {
                    this.refreshTask.cache.startSyncTasks(this.refreshTask.cache.transferStates, this.refreshTask.cache.syncedItems);
                    return;
                }
                return;
        }
    }
}
