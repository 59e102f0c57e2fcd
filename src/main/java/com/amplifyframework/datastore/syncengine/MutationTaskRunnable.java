/*
 * Holds three captured objects and a selector and maps each interface method to one static helper.
 * a goes to the outbox with a String and an AtomicReference, accept goes to SyncProcessor with a
 * GraphQLResponse, apply goes to MutationProcessor with an Integer version, and run goes to
 * MutationProcessor with either an error or a ModelWithMetadata. Only run reads the selector, so
 * the meaning of third depends on the method used.
 */
package com.amplifyframework.datastore.syncengine;

import Q6.c_2;

import com.amplifyframework.api.graphql.GraphQLResponse;
import com.amplifyframework.core.model.ModelSchema;
import com.amplifyframework.datastore.appsync.ModelWithMetadata;

import java.util.concurrent.atomic.AtomicReference;

public final class MutationTaskRunnable implements Q6.a_2, c_2, Q6.b_2, N6.d_2 {
    public final int $primary;
    public final Object first;
    public final Object second;
    public final Object third;

    public MutationTaskRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.$primary = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public void a(V6.d_2 pipe) {
        Object accumulated = this.third;
        PersistentMutationOutbox.s((PersistentMutationOutbox) this.first, (String) this.second, (AtomicReference) accumulated, pipe);
    }

    @Override
    public void accept(Object obj) {
        GraphQLResponse response = (GraphQLResponse) obj;
        SyncProcessor.c((SyncProcessor) this.first, (ModelSchema) this.second, (i7.b_2) this.third, response);
    }

    @Override
    public Object apply(Object obj) {
        Integer version = (Integer) obj;
        MutationProcessor mutationProcessor = (MutationProcessor) this.first;
        PendingMutation mutation = (PendingMutation) this.second;
        // The version is the function input, and mutation and schema come from the fields; here
        // third must be a ModelSchema, unlike in run.
        return MutationProcessor.p(mutationProcessor, mutation, (ModelSchema) this.third, version);
    }

    @Override
    public void run() {
        // Selector 0 reads third as a Throwable and reports it through MutationProcessor.d. Any
        // other selector reads third as a ModelWithMetadata and passes it to MutationProcessor.f.
        switch (this.$primary) {
            case 0:
                PendingMutation mutation = (PendingMutation) this.second;
                Throwable error = (Throwable) this.third;
                MutationProcessor.d((MutationProcessor) this.first, mutation, error);
                return;
            default:
                PendingMutation mutation2 = (PendingMutation) this.second;
                Object entry = (ModelWithMetadata) this.third;
                MutationProcessor.f((MutationProcessor) this.first, mutation2, (ModelWithMetadata) entry);
                return;
        }
    }
}
