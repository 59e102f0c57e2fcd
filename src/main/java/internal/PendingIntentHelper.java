/*
 * Returns its argument unchanged, or throws NullPointerException if it is null.
 */
package internal;

/**
 * Null checks.
 */
public final class PendingIntentHelper {
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
