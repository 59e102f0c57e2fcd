package json;

/**
 * Limits of the char-array pool.
 */
public final class PoolLimits {
    // Most chars the pool keeps in all.
    public static final int maxChars = 2 * 1024 * 1024;
}
