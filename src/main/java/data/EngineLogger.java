package data;

/**
 * The logger an HTTP engine configuration carries.
 */
public interface EngineLogger {
}
