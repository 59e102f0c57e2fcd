package futures;

/**
 * A future whose value is read with get().
 */
public interface ListenableFutureResult {
    Object get() throws Exception;
}
