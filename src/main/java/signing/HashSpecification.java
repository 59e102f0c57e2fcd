package signing;

/**
 * How the body is hashed for signing.
 */
public abstract class HashSpecification {
}
