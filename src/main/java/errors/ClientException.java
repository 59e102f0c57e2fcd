/*
 * An unchecked exception that carries a message for a client-side failure.
 */
package errors;

/**
 * A client-side failure.
 */
public class ClientException extends RuntimeException {
    public ClientException(String message) {
        super(message);
    }
}
