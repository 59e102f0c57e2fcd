package context;

/**
 * A telemetry scope context.
 */
public class ScopeContext {
    public static final ScopeContext EMPTY = new ScopeContext();
}
