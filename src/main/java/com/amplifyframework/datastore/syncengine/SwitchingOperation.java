/*
 * Pairs one captured value with a selector to act as a consumer, a function or an action across
 * mutation, storage, subscription, retry and sync code. accept and apply branch on the selector
 * and cast the captured value differently per branch. run ignores the selector and always treats
 * the value as an AtomicBoolean for RetryHandler.e.
 */
package com.amplifyframework.datastore.syncengine;

import Q6.c_2;

import com.amplifyframework.datastore.storage.StorageItemChange;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class SwitchingOperation implements Q6.b_2, c_2, Q6.a_2 {
    public final int $primary;
    public final Object value;

    public SwitchingOperation(int i, Object obj) {
        this.$primary = i;
        this.value = obj;
    }

    @Override
    public void accept(Object obj) {
        // Selector 0 reports the error against the captured PendingMutation, and 4 passes a
        // received O6.b_2 with the captured ArrayList to SyncProcessor.h. Any other selector
        // passes the O6.b_2 with the captured AtomicInteger to RetryHandler.d.
        switch (this.$primary) {
            case 0:
                PendingMutation mutation = (PendingMutation) this.value;
                MutationProcessor.e(mutation, (Throwable) obj);
                return;
            default:
                RetryHandler.d((AtomicInteger) this.value, (O6.b_2) obj);
                return;
            case 4:
                ArrayList this_apply = (ArrayList) this.value;
                O6.b_2 received = (O6.b_2) obj;
                SyncProcessor.h(this_apply, received);
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        // Selectors 1 to 3 hand an outbox event, storage change or subscription event to the
        // captured processor or observer. Every other selector, 0 included, enqueues the incoming
        // PendingMutation on the captured MutationOutbox and returns enqueue's result.
        switch (this.$primary) {
            case 1:
                MutationOutbox.OutboxEvent event = (MutationOutbox.OutboxEvent) obj;
                return MutationProcessor.g((MutationProcessor) this.value, event);
            case 2:
                StorageItemChange itemChange = (StorageItemChange) obj;
                return StorageObserver.b((StorageObserver) this.value, itemChange);
            case 3:
                SubscriptionEvent event2 = (SubscriptionEvent) obj;
                return SubscriptionProcessor.h((SubscriptionProcessor) this.value, event2);
            default:
                PendingMutation mutation = (PendingMutation) obj;
                return ((MutationOutbox) this.value).enqueue(mutation);
        }
    }

    @Override
    public void run() {
        // With no selector check, the captured value must be an AtomicBoolean whenever run is
        // used.
        RetryHandler.e((AtomicBoolean) this.value);
    }
}
