package retry;

/**
 * The policy value that ClientDefaults resolves.
 */
public final class RetryPolicy {
}
