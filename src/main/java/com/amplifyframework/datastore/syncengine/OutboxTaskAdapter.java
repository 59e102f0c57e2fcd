/*
 * Wraps a PersistentMutationOutbox as either a pipe source or an action. Its a always calls
 * PersistentMutationOutbox.f, while run picks one of six outbox helpers by selector.
 */
package com.amplifyframework.datastore.syncengine;

public final class OutboxTaskAdapter implements N6.d_2, Q6.a_2 {
    public final PersistentMutationOutbox outbox;
    public final int $primary;

    public OutboxTaskAdapter(PersistentMutationOutbox persistentMutationOutbox, int i) {
        this.$primary = i;
        this.outbox = persistentMutationOutbox;
    }

    @Override
    public final void a(V6.d_2 pipe) {
        PersistentMutationOutbox.f(this.outbox, pipe);
    }

    @Override
    public final void run() {
        // Selectors 1 to 5 map to v, m, e, k and a in turn; 0 and any other value run
        // PersistentMutationOutbox.i.
        switch (this.$primary) {
            case 1:
                PersistentMutationOutbox.v(this.outbox);
                return;
            case 2:
                PersistentMutationOutbox.m(this.outbox);
                return;
            case 3:
                PersistentMutationOutbox.e(this.outbox);
                return;
            case 4:
                PersistentMutationOutbox.k(this.outbox);
                return;
            case 5:
                PersistentMutationOutbox.a(this.outbox);
                return;
            default:
                PersistentMutationOutbox.i(this.outbox);
                return;
        }
    }
}
