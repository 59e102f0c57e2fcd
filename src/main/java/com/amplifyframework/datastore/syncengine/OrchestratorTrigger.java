/*
 * Adapts one Orchestrator and a selector to several callback shapes, so pipe sources, error and
 * Boolean consumers, actions and a Boolean predicate all dispatch to static Orchestrator helpers.
 * a, accept and run each branch on the selector; test ignores it and always calls Orchestrator.a.
 */
package com.amplifyframework.datastore.syncengine;

public final class OrchestratorTrigger implements Q6.a_2, Q6.b_2, Q6.d_2, N6.d_2 {
    public final Orchestrator orchestrator;
    public final int $primary;

    public OrchestratorTrigger(Orchestrator orchestrator, int i) {
        this.$primary = i;
        this.orchestrator = orchestrator;
    }

    @Override
    public final void a(V6.d_2 pipe) {
        // Only selector 6 calls Orchestrator.c; all others call Orchestrator.j.
        switch (this.$primary) {
            case 6:
                Orchestrator.c(this.orchestrator, pipe);
                return;
            default:
                Orchestrator.j(this.orchestrator, pipe);
                return;
        }
    }

    @Override
    public final void accept(Object obj) {
        // Selector 5 expects a Boolean and every other selector a Throwable. Selector 2 sends that
        // error to Orchestrator.d and the rest send it to Orchestrator.e.
        switch (this.$primary) {
            case 2:
                Orchestrator.d(this.orchestrator, (Throwable) obj);
                return;
            case 5:
                Orchestrator.b(this.orchestrator, (Boolean) obj);
                return;
            default:
                Orchestrator.e(this.orchestrator, (Throwable) obj);
                return;
        }
    }

    @Override
    public final void run() {
        // Case labels after default still match: 3 runs Orchestrator.g and 8 runs Orchestrator.p.
        // Selectors 0 and 1 are explicit, and everything else goes to Orchestrator.i.
        switch (this.$primary) {
            case 0:
                Orchestrator.m(this.orchestrator);
                return;
            case 1:
                Orchestrator.h(this.orchestrator);
                return;
            default:
                Orchestrator.i(this.orchestrator);
                return;
            case 3:
                Orchestrator.g(this.orchestrator);
                return;
            case 8:
                Orchestrator.p(this.orchestrator);
                return;
        }
    }

    @Override
    public final boolean test(Object obj) {
        return Orchestrator.a(this.orchestrator, (Boolean) obj);
    }
}
