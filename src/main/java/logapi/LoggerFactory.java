package logapi;

/**
 * Hands out loggers by name (SLF4J's ILoggerFactory).
 */
public interface LoggerFactory {
    Logger getLogger(String name);
}
