/*
 * Binds a MutationProcessor and a PendingMutation to four function steps and one action, so a
 * mutation's response handling can be chained with both in scope. apply picks the handler by
 * selector: 0 for a GraphQLResponse, 1 and 2 for a ModelWithMetadata, any other for an error. run
 * ignores the selector and always calls MutationProcessor.m.
 */
package com.amplifyframework.datastore.syncengine;

import Q6.c_2;

import com.amplifyframework.api.graphql.GraphQLResponse;
import com.amplifyframework.datastore.appsync.ModelWithMetadata;

public final class MutationResponseFunction implements c_2, Q6.a_2 {
    public final int $primary;
    public final PendingMutation mutation;
    public final MutationProcessor processor;

    /**
     * Parameter order is processor, mutation, then selector.
     */
    public MutationResponseFunction(MutationProcessor mutationProcessor, PendingMutation pendingMutation, int i) {
        this.$primary = i;
        this.processor = mutationProcessor;
        this.mutation = pendingMutation;
    }

    @Override
    public final Object apply(Object obj) {
        ModelWithMetadata item;
        GraphQLResponse response;
        switch (this.$primary) {
            case 0:
                response = (GraphQLResponse) obj;
                return MutationProcessor.n(this.processor, this.mutation, response);
            case 1:
                item = (ModelWithMetadata) obj;
                return MutationProcessor.q(this.processor, this.mutation, item);
            case 2:
                item = (ModelWithMetadata) obj;
                return MutationProcessor.a(this.processor, this.mutation, item);
            // Any selector other than 0, 1 or 2 is treated as the error branch, so the input must
            // then be a Throwable.
            default:
                Throwable error = (Throwable) obj;
                return MutationProcessor.c(this.processor, this.mutation, error);
        }
    }

    @Override
    public final void run() {
        MutationProcessor.m(this.processor, this.mutation);
    }
}
