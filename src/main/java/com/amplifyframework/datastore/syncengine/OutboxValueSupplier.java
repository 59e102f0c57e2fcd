/*
 * Supplies a value from the outbox on demand, with the constructor overload fixing which helper
 * get calls. A TimeBasedUuid leads to PersistentMutationOutbox.c and a PendingMutation to
 * PersistentMutationOutbox.g.
 */
package com.amplifyframework.datastore.syncengine;

import com.amplifyframework.datastore.DataStoreException;

public final class OutboxValueSupplier implements Q6.e_2 {
    public final int $primary;
    public final PersistentMutationOutbox outbox;
    public final Comparable item;

    /**
     * The two overloads differ in parameter order and types; this one sets selector 0 and stores
     * the id in item.
     */
    public OutboxValueSupplier(PersistentMutationOutbox persistentMutationOutbox, TimeBasedUuid timeBasedUuid) {
        this.$primary = 0;
        this.outbox = persistentMutationOutbox;
        this.item = timeBasedUuid;
    }

    /**
     * Sets selector 1; item holds the mutation, so get casts it back to PendingMutation.
     */
    public OutboxValueSupplier(PendingMutation pendingMutation, PersistentMutationOutbox persistentMutationOutbox) {
        this.$primary = 1;
        this.item = pendingMutation;
        this.outbox = persistentMutationOutbox;
    }

    /**
     * No exception is caught here, so a DataStoreException from either helper reaches the caller
     * of get.
     */
    @Override
    public final Object get() throws DataStoreException {
        switch (this.$primary) {
            case 0:
                TimeBasedUuid timeBasedUuid = (TimeBasedUuid) this.item;
                return PersistentMutationOutbox.c(this.outbox, timeBasedUuid);
            default:
                PendingMutation pendingMutation = (PendingMutation) this.item;
                return PersistentMutationOutbox.g(pendingMutation, this.outbox);
        }
    }
}
