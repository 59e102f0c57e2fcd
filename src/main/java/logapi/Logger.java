/*
 * Logger contract with a name, an enabled check for each level, and trace-to-error methods. Each
 * logging method takes a plain message, a message with arguments, or a message with a throwable.
 * It also records a count and a start/end timing.
 */
package logapi;

/**
 * The logger interface of the logging pieces (SLF4J's Logger, plus count and timing records).
 */
public interface Logger {
    String getName();

    boolean isTraceEnabled();

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();

    void trace(String message);

    void trace(String message, Object... args);

    void trace(String message, Throwable throwable);

    void debug(String message);

    void debug(String message, Object... args);

    void debug(String message, Throwable throwable);

    void info(String message);

    void info(String message, Object... args);

    void info(String message, Throwable throwable);

    void warn(String message);

    void warn(String message, Object... args);

    void warn(String message, Throwable throwable);

    void error(String message);

    void error(String message, Object... args);

    void error(String message, Throwable throwable);

    /**
     * The count is a boxed Long, so callers may pass null.
     */
    void recordCount(Long count);

    /**
     * The start and end are boxed Longs, so either may be null.
     */
    void recordTiming(Long start, Long end);
}
