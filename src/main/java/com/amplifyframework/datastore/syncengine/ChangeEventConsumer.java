/*
 * Adapts four captured objects plus a selector into one Consumer callback. accept casts the
 * incoming value to the type the selected case expects and passes it, with the captured objects,
 * to a static method on PersistentMutationOutbox or SubscriptionProcessor. The selector is fixed
 * at construction and decides both the target and how first through fourth are cast. The creator
 * must therefore pair each selector with objects of the matching types, or accept throws
 * ClassCastException.
 */
package com.amplifyframework.datastore.syncengine;

import com.amplifyframework.api.graphql.SubscriptionType;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.core.model.ModelSchema;
import com.amplifyframework.datastore.DataStoreException;
import com.amplifyframework.datastore.storage.StorageItemChange;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class ChangeEventConsumer implements Consumer {
    /**
     * Picks the branch in accept; being final, it keeps an instance on the same branch for its
     * whole life.
     */
    public final int $primary;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public ChangeEventConsumer(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.$primary = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final void accept(Object obj) {
        // Selector 0 expects a StorageItemChange, 1 a String, 2 a DataStoreException, and any
        // other value an Iterator. The captured objects go out in an order that differs per case;
        // case 2, for example, passes first as the SubscriptionProcessor ahead of the latch held
        // in second.
        switch (this.$primary) {
            case 0:
                N6.h_2 emitter = (N6.h_2) this.fourth;
                PersistentMutationOutbox.n((PersistentMutationOutbox) this.first, (TimeBasedUuid) this.second, (PendingMutation) this.third, emitter, (StorageItemChange) obj);
                return;
            case 1:
                AbortableCountDownLatch abortableCountDownLatch = (AbortableCountDownLatch) this.fourth;
                SubscriptionProcessor.n((SubscriptionType) this.first, (ModelSchema) this.second, (AtomicReference) this.third, abortableCountDownLatch, (String) obj);
                return;
            case 2:
                SubscriptionProcessor.l((SubscriptionProcessor) this.first, (AbortableCountDownLatch) this.second, (SubscriptionType) this.third, (ModelSchema) this.fourth, (DataStoreException) obj);
                return;
            default:
                N6.b_2 this_collect = (N6.b_2) this.fourth;
                PersistentMutationOutbox.o((PersistentMutationOutbox) this.first, (String) this.second, (AtomicReference) this.third, this_collect, (Iterator) obj);
                return;
        }
    }
}
