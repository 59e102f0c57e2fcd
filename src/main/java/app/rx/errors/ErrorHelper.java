package app.rx.errors;

/**
 * Error helpers of the sources.
 */
public class ErrorHelper {
}
