/*
 * Captures up to four objects and a selector to serve as a pipe source, a function or a
 * MutationProcessor.PublicationStrategy. a passes the fields to PersistentMutationOutbox.j and
 * publish passes them to MutationProcessor.r. apply either resolves a conflict decision through
 * ConflictResolver.c for selector 0, or, for any other selector, turns an Integer version into
 * MutationProcessor.j's result. Each method casts the fields to its own types, so which method can
 * run depends on what the creator stored.
 */
package com.amplifyframework.datastore.syncengine;

import Q6.c_2;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.core.model.Model;
import com.amplifyframework.core.model.ModelSchema;
import com.amplifyframework.datastore.DataStoreConflictHandler;
import com.amplifyframework.datastore.appsync.ModelMetadata;

import java.util.concurrent.atomic.AtomicReference;

public final class PublicationDelegate implements c_2, MutationProcessor.PublicationStrategy, N6.d_2 {
    public final int $primary;
    public final Object first;
    public final Object fourth;
    public final Object second;
    public final Object third;

    /**
     * Fixes selector 2, which apply treats as the version branch. The mutation goes in fourth and
     * the model and schema in second and third, matching the casts in that branch.
     */
    public PublicationDelegate(MutationProcessor mutationProcessor, PendingMutation pendingMutation, Model model, ModelSchema modelSchema) {
        this.$primary = 2;
        this.first = mutationProcessor;
        this.fourth = pendingMutation;
        this.second = model;
        this.third = modelSchema;
    }

    /**
     * General overload: fields are filled in argument order, and the last argument becomes the
     * selector.
     */
    public PublicationDelegate(Object primary, Object secondary, Object tertiary, Object quaternary, int primaryKey) {
        this.$primary = primaryKey;
        this.first = primary;
        this.second = secondary;
        this.third = tertiary;
        this.fourth = quaternary;
    }

    @Override
    public void a(V6.d_2 pipe) {
        PersistentMutationOutbox.j((PersistentMutationOutbox) this.first, (String) this.second, (String) this.third, (AtomicReference) this.fourth, pipe);
    }

    @Override
    public Object apply(Object obj) {
        // Only selector 0 is the conflict path; every other value, including 2 from the
        // four-argument overload, takes the version path.
        switch (this.$primary) {
            case 0:
                DataStoreConflictHandler.ConflictResolutionDecision decision = (DataStoreConflictHandler.ConflictResolutionDecision) obj;
                return ConflictResolver.c(
                        (ConflictResolver) this.first,
                        (DataStoreConflictHandler.ConflictData) this.second,
                        (ModelMetadata) this.third,
                        (PendingMutation) this.fourth,
                        decision);
            default:
                Integer version = (Integer) obj;
                // MutationProcessor.j takes model and schema ahead of the processor, not in field
                // order.
                return MutationProcessor.j(
                        (Model) this.second,
                        (ModelSchema) this.third,
                        (MutationProcessor) this.first,
                        (PendingMutation) this.fourth,
                        version);
        }
    }

    @Override
    public void publish(Model model, Consumer consumer, Consumer consumer2) {
        // Here second is read as the schema and third as an Integer version, so instances used for
        // publish must be built through the general constructor with that layout.
        MutationProcessor.r(
                (MutationProcessor) this.first,
                (ModelSchema) this.second,
                (Integer) this.third,
                (PendingMutation) this.fourth,
                model,
                consumer,
                consumer2);
    }
}
