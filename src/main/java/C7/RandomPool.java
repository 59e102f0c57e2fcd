package C7;

import java.security.SecureRandom;

/**
 * A per-thread holder (R8-merged ThreadLocal). Kind 12 (SecureRandomUtil) holds a SecureRandom for
 * each thread (Tink subtle.Random).
 */
public final class RandomPool extends ThreadLocal<Object> {
    public final int kind;

    public RandomPool(int kind) {
        this.kind = kind;
    }

    @Override
    protected final Object initialValue() {
        SecureRandom random = new SecureRandom();
        random.nextLong();
        return random;
    }
}
