package async;

/**
 * Receives a result.
 */
public interface ResultSink {
}
