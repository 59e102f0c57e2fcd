package functions;

/**
 * A test that may throw.
 */
public interface ThrowingPredicate {
    boolean test(Object input) throws Exception;
}
