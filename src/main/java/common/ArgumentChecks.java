/*
 * Throws IllegalArgumentException with the given message when the condition is false.
 */
package common;

/**
 * Argument checks.
 */
public final class ArgumentChecks {
    public static void check(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
