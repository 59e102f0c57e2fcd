/*
 * Turns a captured N6.t_2 into a Consumer whose selector decides where an incoming value goes. A
 * DataStoreException goes to MutationProcessor.k or VersionRepository.a, a GraphQLResponse to
 * SyncProcessor.o, or the value goes straight to c on the captured object cast to a7.a_2.
 */
package com.amplifyframework.datastore.syncengine;

import com.amplifyframework.api.graphql.GraphQLResponse;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.datastore.DataStoreConflictHandler;
import com.amplifyframework.datastore.DataStoreException;

public final class ResponseConsumer implements Consumer {
    public final int $primary;
    public final N6.t_2 emitter;

    public ResponseConsumer(N6.t_2 emitter, int i) {
        this.$primary = i;
        this.emitter = emitter;
    }

    @Override
    public final void accept(Object obj) {
        // Selectors 2 and 3 require the captured object to also be an a7.a_2, or the cast throws.
        // Any selector outside 0 to 3 expects a DataStoreException.
        switch (this.$primary) {
            case 0:
                MutationProcessor.k(this.emitter, (DataStoreException) obj);
                return;
            case 1:
                SyncProcessor.o(this.emitter, (GraphQLResponse) obj);
                return;
            case 2:
                ((a7.a_2) this.emitter).c((GraphQLResponse) obj);
                return;
            case 3:
                ((a7.a_2) this.emitter).c((DataStoreConflictHandler.ConflictResolutionDecision) obj);
                return;
            default:
                VersionRepository.a(this.emitter, (DataStoreException) obj);
                return;
        }
    }
}
