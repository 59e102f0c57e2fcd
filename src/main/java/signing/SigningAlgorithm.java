package signing;

/**
 * The signing algorithm.
 */
public enum SigningAlgorithm {
    SIGV4,
    SIGV4_ASYMMETRIC
}
