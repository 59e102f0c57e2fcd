package http;

/**
 * An HTTP body (smithy-kotlin HttpBody).
 */
public interface RequestBody {
    /** The length in bytes, or null when it is not known. */
    default Long getContentLength() {
        return null;
    }

    /** Whether the body can be read only once. */
    default boolean isOneShot() {
        return false;
    }
}
