/*
 * Wraps a captured N6.l_2 as an Action whose call, unless a() on it reports true, invokes q.b()
 * and then passes it to R6.a_2.dispose.
 */
package com.amplifyframework.datastore.syncengine;

import com.amplifyframework.core.Action;

public final class CompletableCancelAction implements Action {
    public final N6.l_2 emitter;

    public CompletableCancelAction(N6.l_2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void call() {
        N6.l_2 source = this.emitter;
        // The captured value must be a Z6.g_2 at run time, or call throws ClassCastException.
        Z6.g_2 createEmitter = (Z6.g_2) source;
        if (!createEmitter.a()) {
            try {
                createEmitter.q.b();
            } finally {
                R6.a_2.dispose(createEmitter);
            }
        }
    }
}
