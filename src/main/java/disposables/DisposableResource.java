package disposables;

/**
 * A resource released with dispose().
 */
public interface DisposableResource {
    void dispose();
}
