package functions;

/**
 * A mapping that may throw.
 */
public interface ThrowingFunction {
    Object apply(Object input) throws Exception;
}
