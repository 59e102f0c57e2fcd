/*
 * Serves two roles chosen by constructor. With a MutationProcessor it is a PublicationStrategy
 * whose publish forwards the captured model, schema, version and mutation, plus the per-call model
 * and consumers, to MutationProcessor.h. With a SubscriptionProcessor it is a source whose b
 * passes the AppSync client, subscription type, schema, latch and emitter to
 * SubscriptionProcessor.d. No selector is stored, so calling the other role's method throws
 * ClassCastException when processor is cast.
 */
package com.amplifyframework.datastore.syncengine;

import N6.m_2;

import com.amplifyframework.api.graphql.SubscriptionType;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.core.model.Model;
import com.amplifyframework.core.model.ModelSchema;
import com.amplifyframework.datastore.appsync.AppSync;

public final class SubscriptionPublicationStrategy implements MutationProcessor.PublicationStrategy, m_2 {
    public final Object firstArg;
    public final Object processor;
    public final ModelSchema modelSchema;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * The version goes in secondArg and the mutation in thirdArg, the slots publish reads them
     * from.
     */
    public SubscriptionPublicationStrategy(Model model, ModelSchema modelSchema, MutationProcessor mutationProcessor, PendingMutation pendingMutation, Integer num) {
        this.processor = mutationProcessor;
        this.firstArg = model;
        this.modelSchema = modelSchema;
        this.secondArg = num;
        this.thirdArg = pendingMutation;
    }

    /**
     * The subscription type goes in secondArg and the latch in thirdArg, the slots b reads them
     * from.
     */
    public SubscriptionPublicationStrategy(SubscriptionProcessor subscriptionProcessor, AppSync appSync, SubscriptionType subscriptionType, ModelSchema modelSchema, AbortableCountDownLatch abortableCountDownLatch) {
        this.processor = subscriptionProcessor;
        this.firstArg = appSync;
        this.secondArg = subscriptionType;
        this.modelSchema = modelSchema;
        this.thirdArg = abortableCountDownLatch;
    }

    @Override
    public final void b(Z6.g_2 emitter) {
        Object obj = this.processor;
        SubscriptionProcessor.d((SubscriptionProcessor) obj, (AppSync) this.firstArg, (SubscriptionType) this.secondArg, this.modelSchema, (AbortableCountDownLatch) this.thirdArg, emitter);
    }

    @Override
    public final void publish(Model model, Consumer consumer, Consumer errorConsumer) {
        Object obj = this.processor;
        // The captured model and the per-call model are passed as separate arguments.
        MutationProcessor.h((MutationProcessor) obj, (Model) this.firstArg, this.modelSchema, (Integer) this.secondArg, (PendingMutation) this.thirdArg, model, consumer, errorConsumer);
    }
}
