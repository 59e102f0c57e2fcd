package holder;

import context.ScopeContext;

/**
 * A context and the factory that makes fresh ones.
 */
public class DataHolder {
    public final ScopeContext context;
    public final Object factory;

    public DataHolder(ScopeContext context, Object factory) {
        this.context = context;
        this.factory = factory;
    }
}
