package app.executor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The scheduled executors in use, as keys (InitRunnable kind 3 purges them).
 */
public final class ExecutorRegistry {
    public static final Map<Object, Object> executors = new ConcurrentHashMap<>();
}
