package logging;

/**
 * Makes fresh telemetry contexts.
 */
public final class ContextFactory {
    public static final ContextFactory INSTANCE = new ContextFactory();
}
