/*
 * Holds only a selector and no captured state, so each method forwards its input to a static
 * helper without context. accept routes O6.b_2 values and errors to processor callbacks. apply
 * maps responses, N6.j_2 items, map entries and P.b_2 values. run invokes no-argument helpers, and
 * test filters storage changes or N6.j_2 entries. Each number names a different helper in each
 * method, so a selector is meaningful only for the method it was created for.
 */
package com.amplifyframework.datastore.syncengine;

import Q6.c_2;

import com.amplifyframework.api.graphql.GraphQLResponse;
import com.amplifyframework.datastore.storage.StorageItemChange;

import java.util.Map;

public final class SwitchingFunctionAdapter implements c_2, Q6.b_2, Q6.a_2, Q6.d_2 {
    public final int $primary;

    /**
     * As the selector is the only field, two instances built with the same number behave
     * identically.
     */
    public SwitchingFunctionAdapter(int i) {
        this.$primary = i;
    }

    @Override
    public void accept(Object obj) {
        // Selectors 1, 7, 12 and 16 expect an O6.b_2. Selectors 3, 11, 14, 17 and 23, and any
        // unlisted value routed to Orchestrator.f, expect a Throwable.
        switch (this.$primary) {
            case 1:
                MutationProcessor.b((O6.b_2) obj);
                break;
            case 3:
                MutationProcessor.o((Throwable) obj);
                break;
            case 7:
                StorageObserver.g((O6.b_2) obj);
                break;
            case 11:
                StorageObserver.a((Throwable) obj);
                break;
            case 12:
                SubscriptionProcessor.e((O6.b_2) obj);
                break;
            case 14:
                SubscriptionProcessor.c((Throwable) obj);
                break;
            case 16:
                SubscriptionProcessor.a((O6.b_2) obj);
                break;
            case 17:
                SubscriptionProcessor.b((Throwable) obj);
                break;
            case 23:
                Orchestrator.o((Throwable) obj);
                break;
            default:
                Orchestrator.f((Throwable) obj);
                break;
        }
    }

    @Override
    public Object apply(Object obj) {
        // Selector 0 unwraps a response via ConflictResolver.b, 4 to 6 go to
        // QueryPredicateProvider, and 13 goes to SubscriptionProcessor.j. Every other number
        // treats the input as an N6.j_2 for SyncProcessor.s, because default matches only when no
        // case does, wherever it is placed.
        switch (this.$primary) {
            case 0:
                GraphQLResponse response = (GraphQLResponse) obj;
                return ConflictResolver.b(response);
            default:
                N6.j_2 item = (N6.j_2) obj;
                return SyncProcessor.s(item);
            case 4:
                Map.Entry field = (Map.Entry) obj;
                return QueryPredicateProvider.b(field);
            case 5:
                P.b_2 operator = (P.b_2) obj;
                return QueryPredicateProvider.a(operator);
            case 6:
                P.b_2 operator2 = (P.b_2) obj;
                return QueryPredicateProvider.c(operator2);
            case 13:
                GraphQLResponse response2 = (GraphQLResponse) obj;
                return SubscriptionProcessor.j(response2);
        }
    }

    @Override
    public void run() {
        // Selectors 2, 10, 15, 18, 20, 21 and 25 each have their own helper; any other value runs
        // Orchestrator.n.
        switch (this.$primary) {
            case 2:
                MutationProcessor.l();
                break;
            case 10:
                StorageObserver.c();
                break;
            case 15:
                SubscriptionProcessor.g();
                break;
            case 18:
                SubscriptionProcessor.m();
                break;
            case 20:
                SyncProcessor.k();
                break;
            case 21:
                SyncProcessor.l();
                break;
            case 25:
                Orchestrator.k();
                break;
            default:
                Orchestrator.n();
                break;
        }
    }

    @Override
    public boolean test(Object obj) {
        // Selectors 8 and 9 test a StorageItemChange through two different StorageObserver
        // predicates. All other selectors test an N6.j_2 with SyncProcessor.p.
        switch (this.$primary) {
            case 8:
                StorageItemChange item = (StorageItemChange) obj;
                return StorageObserver.d(item);
            case 9:
                StorageItemChange item2 = (StorageItemChange) obj;
                return StorageObserver.f(item2);
            default:
                N6.j_2 entry = (N6.j_2) obj;
                return SyncProcessor.p(entry);
        }
    }
}
