package contexts;

/**
 * The context that task exceptions are logged under.
 */
public final class LogContext {
    public static final String TAG = "LimitedDispatcher";
}
