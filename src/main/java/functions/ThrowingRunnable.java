package functions;

/**
 * Work that may throw.
 */
public interface ThrowingRunnable {
    void run() throws Exception;
}
