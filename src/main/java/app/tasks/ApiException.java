package app.tasks;

/**
 * A failure of a continuation step, wrapping its cause.
 */
public class ApiException extends RuntimeException {
    public ApiException(Throwable cause) {
        super(cause);
    }
}
