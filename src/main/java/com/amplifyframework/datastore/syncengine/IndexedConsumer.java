/*
 * Single-value Consumer whose selector picks one of five handlers: two Merger$merge$1 callbacks, a
 * metrics increment, an Orchestrator error handler or a PersistentMutationOutbox error handler.
 * Each branch casts the captured value to the type that handler needs.
 */
package com.amplifyframework.datastore.syncengine;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.datastore.DataStoreException;
import com.amplifyframework.datastore.appsync.ModelWithMetadata;
import com.amplifyframework.datastore.storage.StorageItemChange;

public final class IndexedConsumer implements Consumer {
    public final int $primary;
    public final Object value;

    public IndexedConsumer(int i, Object obj) {
        this.$primary = i;
        this.value = obj;
    }

    @Override
    public final void accept(Object obj) {
        // Selectors 0 to 3 are matched explicitly. Every other number, negatives included, takes
        // the outbox error path, so the accepted value must then be a DataStoreException.
        switch (this.$primary) {
            case 0:
                Merger$merge$1.g((Merger) this.value, (ModelWithMetadata) obj);
                return;
            case 1:
                Merger$merge$1.a((Consumer) this.value, (StorageItemChange) obj);
                return;
            case 2:
                ((ModelSyncMetricsAccumulator) this.value).increment((StorageItemChange.Type) obj);
                return;
            case 3:
                Orchestrator.l((Orchestrator) this.value, (Throwable) obj);
                return;
            default:
                PersistentMutationOutbox.h((N6.h_2) this.value, (DataStoreException) obj);
                return;
        }
    }
}
