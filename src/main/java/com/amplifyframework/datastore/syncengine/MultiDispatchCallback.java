/*
 * Implements many callback interfaces over two captured objects and a selector. This lets one
 * class stand in for publication strategies, sink sources, predicates, functions, consumers and
 * actions across outbox, retry, sync, subscription, conflict and version code. Only c and test
 * consult the selector; every other method always calls the same static target. An instance is
 * therefore usable only through the interface method its creator intended, with first and second
 * holding the types that method casts to.
 */
package com.amplifyframework.datastore.syncengine;

import N6.m_2;

import Q6.c_2;

import com.amplifyframework.api.graphql.GraphQLRequest;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.core.model.Model;
import com.amplifyframework.core.model.ModelSchema;
import com.amplifyframework.datastore.DataStoreConflictHandler;
import com.amplifyframework.datastore.appsync.ModelWithMetadata;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class MultiDispatchCallback implements N6.v_2, MutationProcessor.PublicationStrategy, N6.d_2, m_2, Q6.d_2, c_2, Q6.a_2, Q6.b_2 {
    public final int $primary;
    public final Object first;
    public final Object second;

    public MultiDispatchCallback(Object obj, int i, Object obj2) {
        this.$primary = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public void a(V6.d_2 pipe) {
        PersistentMutationOutbox.r((PersistentMutationOutbox) this.first, (TimeBasedUuid) this.second, pipe);
    }

    @Override
    public void accept(Object obj) {
        RetryHandler.b((AtomicBoolean) this.first, (AtomicInteger) this.second, obj);
    }

    @Override
    public Object apply(Object obj) {
        // The upstream value must be a List, or the cast throws ClassCastException.
        List list = (List) obj;
        return SyncProcessor.j((SyncProcessor) this.first, (ModelSyncMetricsAccumulator) this.second, list);
    }

    @Override
    public void b(Z6.g_2 emitter) {
        StorageObserver.e((StorageObserver) this.first, (Action) this.second, emitter);
    }

    @Override
    public void c(a7.a_2 sink) {
        // Selectors 0, 1, 8 and 10 are named; any other value reaches VersionRepository.c. Placing
        // default before later case labels does not change matching, since default applies only
        // when no case matches.
        switch (this.$primary) {
            case 0:
                ConflictResolver.d(
                        (DataStoreConflictHandler) this.first,
                        (DataStoreConflictHandler.ConflictData) this.second,
                        sink);
                return;
            case 1:
                MutationProcessor.i((MutationProcessor.PublicationStrategy) this.first, (PendingMutation) this.second, sink);
                return;
            default:
                VersionRepository.c((VersionRepository) this.first, (Model) this.second, sink);
                return;
            case 8:
                SyncProcessor.i((SyncProcessor) this.first, (GraphQLRequest) this.second, sink);
                return;
            case 10:
                SyncTimeRegistry.a((SyncTimeRegistry) this.first, (String) this.second, sink);
                return;
        }
    }

    @Override
    public void publish(Model model, Consumer consumer, Consumer consumer2) {
        // The model comes from the caller while the processor and schema are captured, so each
        // call publishes its own model against the same schema.
        MutationProcessor.s((MutationProcessor) this.first, (ModelSchema) this.second, model, consumer, consumer2);
    }

    @Override
    public void run() {
        SyncProcessor.m((ModelSyncMetricsAccumulator) this.first, (SyncType) this.second);
    }

    @Override
    public boolean test(Object obj) {
        // Selector 5 filters ModelWithMetadata items through SubscriptionProcessor.o. Every other
        // selector treats the input as a List and checks it with SyncProcessor.g against the
        // captured AtomicReference and Integer.
        switch (this.$primary) {
            case 5:
                ModelWithMetadata item = (ModelWithMetadata) obj;
                return SubscriptionProcessor.o((SubscriptionProcessor) this.first, (ModelSchema) this.second, item);
            default:
                List items = (List) obj;
                return SyncProcessor.g((AtomicReference) this.first, (Integer) this.second, items);
        }
    }
}
