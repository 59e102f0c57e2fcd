/*
 * Two-way Consumer. Selector 0 forwards a StorageItemChange, with a captured LinkedHashMap and
 * IndexedConsumer, to Merger$merge$1.f. Any other selector forwards an Iterator, with the outbox
 * and a captured N6.b_2, to PersistentMutationOutbox.u.
 */
package com.amplifyframework.datastore.syncengine;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.datastore.storage.StorageItemChange;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class MergeChangeConsumer implements Consumer {
    public final int $primary;
    public final Object first;
    public final Object second;

    /**
     * The selector is the middle parameter, between the values stored in first and second.
     */
    public MergeChangeConsumer(Object obj, int i, Object obj2) {
        this.$primary = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.$primary) {
            case 0:
                StorageItemChange item = (StorageItemChange) obj;
                Merger$merge$1.f((LinkedHashMap) this.first, (IndexedConsumer) this.second, item);
                return;
            default:
                N6.b_2 this_collect = (N6.b_2) this.second;
                Iterator it = (Iterator) obj;
                PersistentMutationOutbox.u((PersistentMutationOutbox) this.first, this_collect, it);
                return;
        }
    }
}
