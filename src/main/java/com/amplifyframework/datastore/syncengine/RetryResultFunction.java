/*
 * Binds a RetryHandler, a list of items, an attempt counter and an N6.r_2 into a function, so
 * retry steps can be chained with this state in scope. Selector 0 handles an N6.k_2 input via
 * RetryHandler.c; any other selector handles a Throwable via RetryHandler.a.
 */
package com.amplifyframework.datastore.syncengine;

import Q6.c_2;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class RetryResultFunction implements c_2 {
    public final int $primary;
    public final RetryHandler handler;
    public final List items;
    /**
     * The same AtomicInteger reference goes to both helpers, so any count they change carries over
     * between calls on this instance.
     */
    public final AtomicInteger mutationRetryAttempts;
    public final N6.r_2 requestRetryable;

    public RetryResultFunction(RetryHandler retryHandler, List list, AtomicInteger atomicInteger, N6.r_2 retryable, int i) {
        this.$primary = i;
        this.handler = retryHandler;
        this.items = list;
        this.mutationRetryAttempts = atomicInteger;
        this.requestRetryable = retryable;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.$primary) {
            case 0:
                N6.k_2 source = (N6.k_2) obj;
                return RetryHandler.c(this.handler, this.items, this.mutationRetryAttempts, this.requestRetryable, source);
            default:
                Throwable error = (Throwable) obj;
                return RetryHandler.a(this.handler, this.items, this.mutationRetryAttempts, this.requestRetryable, error);
        }
    }
}
